/*
 * Reads and writes single values in named SharedPreferences files opened in private mode, with a
 * getter to match each setter. Each call looks up the file again by name. A save and a later get
 * meet only when both pass the same name and key. Saves use apply(), which updates the in-memory
 * values at once and writes to disk in the background.
 */
package com.dream.fuxun.util

import android.annotation.SuppressLint
import android.content.Context

/**
 * Thin wrappers over SharedPreferences; name is the preferences file name, key the key, value the
 * value, defValue the default.
 */
object ShareUtils {
    @SuppressLint("CommitPrefEdits")
    fun saveHashSet(context: Context, name: String, key: String, value: java.util.HashSet<String>) {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        prefs.edit().putStringSet(key, value).apply()
    }

    fun getHashSet(
        context: Context,
        name: String,
        key: String,
        defValue: java.util.HashSet<String>
    ): MutableSet<String> {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

        return prefs.getStringSet(key, defValue)
    }

    @SuppressLint("CommitPrefEdits")
    fun saveLinkedHashSet(context: Context, name: String, key: String, value: java.util.LinkedHashSet<String>) {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // One entry a line in one string, so the order survives: a stored string set comes back in hash order.
        prefs.edit().putString(key, value.joinToString("\n")).apply()
    }

    fun getLinkedHashSet(
        context: Context,
        name: String,
        key: String,
        defValue: java.util.LinkedHashSet<String>
    ): MutableSet<String> {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // Reads the newline-joined string written by saveLinkedHashSet and splits it back in saved
        // order, so "a\nb" gives [a, b]. Entries must therefore hold no line break. A missing key
        // returns the defValue object itself.
        return prefs.getString(key, null)?.let { java.util.LinkedHashSet(it.split("\n")) } ?: defValue
    }

    /**
     * MODE_PRIVATE: the file is readable only by this app.
     */
    @SuppressLint("CommitPrefEdits")
    fun saveBoolean(context: Context, name: String, key: String, value: Boolean) {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(
        context: Context,
        name: String,
        key: String,
        defValue: Boolean
    ): Boolean {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // A key saved under another type, for example by saveStr, makes getBoolean throw
        // ClassCastException instead of returning defValue.
        return prefs.getBoolean(key, defValue)
    }

    @SuppressLint("CommitPrefEdits")
    fun saveStr(context: Context, name: String, key: String, value: String) {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        prefs.edit().putString(key, value).apply()
    }

    fun getStr(context: Context, name: String, key: String, defValue: String): String {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        return prefs.getString(key, defValue)
    }

    fun clear(context: Context, name: String) {
        val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // Removes every key in this one file and leaves other preference files alone.
        prefs.edit().clear().apply()
    }
}
