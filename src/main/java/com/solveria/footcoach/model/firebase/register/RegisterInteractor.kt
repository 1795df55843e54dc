package com.solveria.footcoach.model.firebase.register

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.solveria.footcoach.model.User
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import org.apache.commons.codec.binary.Hex
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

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
     * Guarda un usuario en la base de datos. The password is kept as "salt:hash" in hex: PBKDF2
     * with HMAC-SHA1 (on every Android version) over a random salt of its own.
     *
     * @param user El usuario a guardar
     */
    override fun saveUser(user: User) {
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(PBEKeySpec(user.pass.toCharArray(), salt, 1300000, 160)).encoded
        user.pass = String(Hex.encodeHex(salt)) + ":" + String(Hex.encodeHex(hash))
        FirebaseInteractor.usersReference.child(user.uid).setValue(user)
    }
}
