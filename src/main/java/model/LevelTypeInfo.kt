/*
 * Derives the store key and the label from one size name.
 */
package model

/**
 * One board size of the island game. The name reads "6x9" (width x height); type is the same size
 * as the key the store and the pages pass around ("6_9"), and label is what the selector shows.
 */
class LevelTypeInfo {
    var name: String = ""

    /**
     * Replaces every x, so 6x9 gives 6_9.
     */
    val type: String
        get() = name.replace("x", "_")

    val label: String
        get() = name
}
