/*
 * Serializable player record; every constructor parameter has a default, so it can be built with
 * no arguments.
 */
package com.solveria.footcoach.model

import java.io.Serializable

class Player(
    var identity: String = "",
    var name: String = "",
    var surname: String = "",
    var birthdate: String = "",
    var position: String = "",
    var demarcation: String = "",
    var numDorsal: Int = 0
) : Serializable {
    var id_player: String = ""

    var ids_trainings = mapOf<String, Boolean>()
    /**
     * Like the map above, this starts empty and read-only and must be reassigned whole.
     */
    var ids_matchs = mapOf<String, Boolean>()
}
