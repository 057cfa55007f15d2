/*
 * Mirrors one tb_image row column for column. TbImageDAO.add copies every field, with booleans as
 * 1 and 0, while change touches only data, nameMap and lockType.
 */
package cn.weltalia.app.no.war.database

/**
 * One row of the puzzle-item table, keyed by code.
 */
class TbImageObj {
    var code: String = ""
    var data: String = ""
    var isBuy: Boolean = false
    var lockType: Int = 0
    var isFinish: Boolean = false
    var maxSize: Int = 0
    var isLocal: Boolean = false
    var type: Int = 0
    var showAt: Int = 0
    var version: Int = 0
    var nameMap: String = ""
    var createAt: Long = 0L
    var changeAt: Long = 0L

    companion object {
        /** Items shipped with the app. */
        const val TYPE_1 = 1
    }
}
