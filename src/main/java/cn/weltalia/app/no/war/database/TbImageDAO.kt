/*
 * Reads and writes puzzle items in the tb_image table of the framework's database. The table is
 * created if absent the first time anything touches database, so no separate setup call is needed.
 * getCodeList returns the codes already stored, so callers can tell which items exist. add inserts
 * a full row, and change rewrites the content columns of an existing one.
 */
package cn.weltalia.app.no.war.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper

/**
 * The puzzle-item table (tb_image) in the framework's database.
 */
object TbImageDAO {
    private const val TABLE = "tb_image"

    /**
     * Kotlin's lazy is synchronized by default, so opening the database and running CREATE TABLE
     * happen once per process, on the first caller's thread.
     */
    private val database: SQLiteDatabase by lazy {
        TJDataBaseHelper.create(BaseApplication.context).database.also {
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE (code TEXT PRIMARY KEY, data TEXT, isBuy INTEGER, " +
                    "lockType INTEGER, isFinish INTEGER, maxSize INTEGER, isLocal INTEGER, type INTEGER, " +
                    "showAt INTEGER, version INTEGER, nameMap TEXT, createAt INTEGER, changeAt INTEGER)"
            )
        }
    }

    @JvmStatic
    fun getCodeList(): HashSet<String> {
        val codes = HashSet<String>()
        // use closes the cursor even if reading throws; an empty table gives an empty set.
        database.query(TABLE, arrayOf("code"), null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(0))
            }
        }
        return codes
    }

    @JvmStatic
    fun add(obj: TbImageObj) {
        val values = ContentValues()
        values.put("code", obj.code)
        values.put("data", obj.data)
        // Booleans are stored as the SQLite integers 1 and 0.
        values.put("isBuy", obj.isBuy)
        values.put("lockType", obj.lockType)
        values.put("isFinish", obj.isFinish)
        values.put("maxSize", obj.maxSize)
        values.put("isLocal", obj.isLocal)
        values.put("type", obj.type)
        values.put("showAt", obj.showAt)
        values.put("version", obj.version)
        values.put("nameMap", obj.nameMap)
        values.put("createAt", obj.createAt)
        values.put("changeAt", obj.changeAt)
        // code is the primary key, so inserting an existing code fails: insert returns −1 and the
        // old row stays.
        database.insert(TABLE, null, values)
    }

    /** Updates an item's data, names and lock; purchase, finish and times stay as they were. */
    @JvmStatic
    fun change(code: String, data: String, nameMap: String, lockType: Int) {
        val values = ContentValues()
        values.put("data", data)
        values.put("nameMap", nameMap)
        values.put("lockType", lockType)
        // An unknown code matches no row, so nothing changes and no row is inserted.
        database.update(TABLE, values, "code = ?", arrayOf(code))
    }
}
