// Stand-in for the Firebase Realtime Database client, which no registry here serves: it reads one
// JSON tree, shaped like a Realtime Database export, from the file that the system property
// "firebase.database" names (by default stubs/database.json).
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException

class FirebaseDatabase private constructor() {
    fun getReference(path: String) = DatabaseReference(path)

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val message: String?)

/** The listeners that are registered, with the path each one listens at. */
private val listeners = LinkedHashMap<ValueEventListener, String>()

class DatabaseReference internal constructor(private val path: String) {
    private val keys = path.split('/').filter { it.isNotEmpty() }

    /**
     * Delivers the snapshot at this path on the main thread, after this call returns, and again
     * after each setValue at, above or below this path, until the listener is removed.
     */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        listeners[listener] = path
        deliver(listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        listeners.remove(listener)
    }

    /** Writes the value at this path into the JSON file, as a change on the server would. */
    fun setValue(value: Any?) {
        val file = file()
        val root = JsonParser.parseString(file.readText()).asJsonObject
        var node = root
        for (key in keys.dropLast(1))
            node = node.getAsJsonObject(key) ?: JsonObject().also { node.add(key, it) }
        node.add(keys.last(), gson.toJsonTree(value))
        file.writeText(gson.toJson(root))
        for ((listener, at) in listeners.toList())
            if ("$at/".startsWith("$path/") || "$path/".startsWith("$at/"))
                DatabaseReference(at).deliver(listener)
    }

    private fun deliver(listener: ValueEventListener) {
        Handler(Looper.getMainLooper()).post {
            if (listeners[listener] != path) return@post
            val snapshot = try {
                DataSnapshot(read())
            } catch (e: IOException) {
                listener.onCancelled(DatabaseError(e.message))
                return@post
            }
            listener.onDataChange(snapshot)
        }
    }

    private fun file() = File(System.getProperty("firebase.database", "stubs/database.json"))

    private fun read(): JsonElement? {
        var node: JsonElement? = JsonParser.parseString(file().readText())
        for (key in keys) {
            node = when (node) {
                is JsonObject -> node.get(key)
                is JsonArray -> node.elementAtOrNull(key.toIntOrNull() ?: -1)
                else -> null
            }
        }
        return node
    }
}

private val gson = Gson()

class DataSnapshot internal constructor(private val value: JsonElement?) {
    val children: Iterable<DataSnapshot>
        get() = when (value) {
            is JsonObject -> value.entrySet().map { DataSnapshot(it.value) }
            is JsonArray -> value.filter { !it.isJsonNull }.map { DataSnapshot(it) }
            else -> emptyList()
        }

    fun <T> getValue(valueType: Class<T>): T? =
        if (value == null || value.isJsonNull) null else gson.fromJson(value, valueType)
}
