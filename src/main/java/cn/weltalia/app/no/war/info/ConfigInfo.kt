/*
 * The fields are mutable with empty defaults, which stay when local.config omits a key. data is
 * List<Any>, so its elements keep Gson's generic types.
 */
package cn.weltalia.app.no.war.info

/**
 * The asset local.config as Gson reads it: the resource archives to unpack and the puzzle items
 * they carry.
 */
class ConfigInfo {
    var version: Int = 0
    var resZipList: List<String> = emptyList()
    var itemList: List<Item> = emptyList()

    class Item {
        var name: String = ""
        var data: List<Any> = emptyList()
        var lockType: Int = 0
        var showAt: Int = 0
        var nameMap: Map<String, String> = emptyMap()
    }
}
