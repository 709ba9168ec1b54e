package com.dream.fuxun.util

import android.annotation.SuppressLint
import android.content.Context

/**
 * Thin wrappers over SharedPreferences; val1 is the preferences file name, val2 the key, val3 the
 * value or default.
 */
object ShareUtils {
    @SuppressLint("CommitPrefEdits")
    fun saveHashSet(context: Context, val1: String, val2: String, val3: java.util.HashSet<String>) {
        val prefs = context.getSharedPreferences(val1, 0)
        // apply() writes to disk asynchronously, so a process killed right after may lose the
        // value.
        prefs.edit().putStringSet(val2, val3).apply()
    }

    fun getHashSet(
        context: Context,
        val1: String,
        val2: String,
        val3: java.util.HashSet<String>
    ): MutableSet<String> {
        val prefs = context.getSharedPreferences(val1, 0)

        // The default set is returned as is when the key is absent.
        return prefs.getStringSet(val2, val3)
    }

    @SuppressLint("CommitPrefEdits")
    fun saveLinkedHashSet(context: Context, val1: String, val2: String, val3: java.util.LinkedHashSet<String>) {
        val prefs = context.getSharedPreferences(val1, 0)
        // One entry a line in one string, so the order survives: a stored string set comes back in hash order.
        prefs.edit().putString(val2, val3.joinToString("\n")).apply()
    }

    fun getLinkedHashSet(
        context: Context,
        val1: String,
        val2: String,
        val3: java.util.LinkedHashSet<String>
    ): MutableSet<String> {
        val prefs = context.getSharedPreferences(val1, 0)
        return prefs.getString(val2, null)?.let { java.util.LinkedHashSet(it.split("\n")) } ?: val3
    }

    /**
     * Mode 0 is MODE_PRIVATE, so the file is readable only by this app.
     */
    @SuppressLint("CommitPrefEdits")
    fun saveBoolean(context: Context, val1: String, val2: String, val3: Boolean) {
        val prefs = context.getSharedPreferences(val1, 0)
        prefs.edit().putBoolean(val2, val3).apply()
    }

    fun getBoolean(
        context: Context,
        val1: String,
        val2: String,
        val3: Boolean
    ): Boolean {
        val prefs = context.getSharedPreferences(val1, 0)
        return prefs.getBoolean(val2, val3)
    }

    @SuppressLint("CommitPrefEdits")
    fun saveStr(context: Context, val1: String, val2: String, val3: String) {
        val prefs = context.getSharedPreferences(val1, 0)
        prefs.edit().putString(val2, val3).apply()
    }

    fun getStr(context: Context, val1: String, val2: String, val3: String): String {
        val prefs = context.getSharedPreferences(val1, 0)
        return prefs.getString(val2, val3)
    }

    /**
     * Removes every key in the named file, not a single entry.
     */
    fun clear(context: Context, val1: String) {
        val prefs = context.getSharedPreferences(val1, 0)
        prefs.edit().clear().apply()
    }
}
