package com.solveria.footcoach.model.firebase.register

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.solveria.footcoach.model.User
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils

class RegisterInteractor : IRegisterInteractor {
    /**
     * Registra un usuario en el sistema de FA de Firebase
     *
     * @param user El objeto user a registrar
     */
    override fun registerUser(user: User) : Task<AuthResult> {
        return FirebaseInteractor.authInstance.createUserWithEmailAndPassword(user.email, user.pass)
    }

    /**
     * Guarda un usuario en la base de datos
     *
     * @param user El usuario a guardar
     */
    override fun saveUser(user: User) {
        val cs = Hex.encodeHex(DigestUtils.md5(user.pass))
        user.pass = String(cs)
        FirebaseInteractor.usersReference.child(user.uid).setValue(user)
    }
}
