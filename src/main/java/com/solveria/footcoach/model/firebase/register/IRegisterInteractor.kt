package com.solveria.footcoach.model.firebase.register

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.solveria.footcoach.model.User

/**
 * Interface que define el comportamiento de RegisterInteractor
 */
interface IRegisterInteractor {
    /**
     * Registra un usuario en el sistema de FA de Firebase
     *
     * @param user El objeto user a registrar
     */
    fun registerUser(user: User) : Task<AuthResult>

    /**
     * Guarda un usuario en la base de datos
     *
     * @param user El usuario a guardar
     */
    fun saveUser(user: User)
}
