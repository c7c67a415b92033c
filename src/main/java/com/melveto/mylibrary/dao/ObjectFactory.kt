/*
 * Builds objects by reflection and fills them from database rows by calling their setters. Each
 * public setter whose name starts with "set" plus an optional prefix is matched by its remaining
 * name to a column label, ignoring case. The private invoke helpers then read that column as the
 * setter's parameter type and call the setter. The companion's entry points create the instance
 * and build the column map once, then walk the setters for the current cursor row or for a run of
 * rows. Most reflection and SQLite errors are caught, so callers get null or a partial list
 * instead of an exception.
 */
package com.melveto.mylibrary.dao

import android.database.Cursor
import android.database.sqlite.SQLiteException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.sql.ResultSet
import java.sql.SQLException
import java.sql.Time
import java.sql.Timestamp
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * The constructor is private, so the companion's INSTANCE is the only object, and it is what the
 * private helpers and the inner ColumnNames run on.
 */
class ObjectFactory private constructor() {
    /**
     * Reads the column at [index] as the setter's parameter type [clazz] and invokes [method] on [instance].
     * Returns the setter's result, or null when the type is not supported.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class, SQLException::class)
    private operator fun invoke(method: Method, instance: Any, index: Int, rs: ResultSet, clazz: Class<*>): Any? {
        // Types are matched by comparing class names; Kotlin's String::class.java is
        // java.lang.String.
        if (String::class.java.name == clazz.name) {
            return method.invoke(instance, rs.getString(index))
        }
        // Int::class.java is the primitive int class, so only a setter taking a primitive int
        // matches here; a setter taking java.lang.Integer fails every check and the method returns
        // null without calling it.
        if (Int::class.java.name == clazz.name) {
            var integer = 0
            try {
                // The column text is parsed first, so "42" gives 42; if parsing throws
                // NumberFormatException it falls back to getInt, and to 0 if that throws the same.
                integer = Integer.valueOf(rs.getString(index))!!
            } catch (e: NumberFormatException) {
                try {
                    integer = rs.getInt(index)
                } catch (e1: NumberFormatException) {
                    integer = 0
                }

            }

            return method.invoke(instance, integer)
        }
        // Same order as the int branch: parse the text, then the typed getter, then 0.0.
        if (Double::class.java.name == clazz.name) {
            var double = 0.0
            try {
                double = java.lang.Double.valueOf(rs.getString(index))!!
            } catch (e: NumberFormatException) {
                try {
                    double = rs.getDouble(index)
                } catch (e1: NumberFormatException) {
                    double = 0.0
                }

            }

            return method.invoke(instance, double)
        }
        // Same order again for a primitive long, ending at 0.
        if (Long::class.java.name == clazz.name) {
            var long: Long = 0
            try {
                long = java.lang.Long.valueOf(rs.getString(index))!!
            } catch (e: NumberFormatException) {
                try {
                    long = rs.getLong(index)
                } catch (e1: NumberFormatException) {
                    long = 0
                }

            }

            return method.invoke(instance, long)
        }
        if (Boolean::class.java.name == clazz.name) {
            var bool = false
            try {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text,
                // or null, gives false.
                bool = java.lang.Boolean.valueOf(rs.getString(index))!!
            } catch (e: NumberFormatException) {
                try {
                    bool = rs.getBoolean(index)
                } catch (e1: NumberFormatException) {
                    bool = false
                }

            }

            return method.invoke(instance, bool)
        }
        // getDate returns a java.sql.Date, which is a subclass of java.util.Date, so a
        // java.util.Date setter accepts it.
        if (Date::class.java.name == clazz.name) {
            val date = rs.getDate(index)
            return method.invoke(instance, date)
        }
        if (java.sql.Date::class.java.name == clazz.name) {
            val date = rs.getDate(index)
            return method.invoke(instance, date)
        }
        if (Time::class.java.name == clazz.name) {
            val timestamp = rs.getTime(index)
            return method.invoke(instance, timestamp)
        }
        // Any other parameter type leaves the property unset and returns null.
        return if (Timestamp::class.java.name == clazz.name) {
            val timestamp = rs.getTimestamp(index)
            method.invoke(instance, timestamp)
        } else null
    }

    @Throws(SQLException::class)
    private fun getColumnsNames(rset: ResultSet): ColumnNames {
        val map = ColumnNames()
        val rsmd = rset.metaData
        val noOfCols = rsmd.columnCount
        // JDBC columns are 1-based, so each stored index can go straight to rs.getString(index).
        for (colIndex in 1..noOfCols) {
            // The label is used, so a column renamed with AS in the query is matched by its new
            // name.
            val colName = rsmd.getColumnLabel(colIndex)
            val className = rsmd.getColumnClassName(colIndex)
            map.put(colName, colIndex, className)
        }
        return map
    }

    /**
     * Keys are lower-cased in the root locale on both put and get, so a setter suffix "Title"
     * matches a column labelled "title".
     */
    private inner class ColumnNames {
        private inner class MetaInfo(var index: Int, var className: String)

        private val map = HashMap<String, MetaInfo>()

        fun clear() {
            map.clear()
        }

        /**
         * Returns -1 for a null key or an unknown column; callers use -1 to mean there is no such
         * column.
         */
        operator fun get(key: String?): Int {
            var result = -1
            if (key != null) {
                if (map.containsKey(key.lowercase(Locale.ROOT))) {
                    result = map[key.lowercase(Locale.ROOT)]!!.index
                }
            }
            return result
        }

        fun put(key: String?, value: Int, className: String) {
            if (key != null) {
                val info = MetaInfo(value, className)

                // If two columns share a label, the later put overwrites the earlier, so the last
                // such column wins.
                map[key.lowercase(Locale.ROOT)] = info
            }
        }

        fun remove(key: String?) {
            if (key != null) {
                map.remove(key.lowercase(Locale.ROOT))
            }
        }

        fun size(): Int {
            return map.size
        }
    }

    /** Cursor variant: only String, int, double and long setters are supported. */
    @Throws(IllegalAccessException::class, InvocationTargetException::class, SQLiteException::class)
    private operator fun invoke(method: Method, instance: Any, index: Int, rs: Cursor, clazz: Class<*>): Any? {
        if (String::class.java.name == clazz.name) {
            return method.invoke(instance, rs.getString(index))
        }
        if (Int::class.java.name == clazz.name) {
            var integer = 0
            try {
                integer = Integer.valueOf(rs.getString(index))!!
            } catch (e: NumberFormatException) {
                try {
                    integer = rs.getInt(index)
                } catch (e1: NumberFormatException) {
                    integer = 0
                }

            }

            return method.invoke(instance, integer)
        }
        if (Double::class.java.name == clazz.name) {
            var double = 0.0
            try {
                // A SQL NULL comes back as a null string; the elvis turns it into a
                // NumberFormatException so it reaches the getDouble fallback like unparsable text.
                double = java.lang.Double.valueOf(rs.getString(index) ?: throw NumberFormatException())!!
            } catch (e: NumberFormatException) {
                try {
                    double = rs.getDouble(index)
                } catch (e1: NumberFormatException) {
                    double = 0.0
                }

            }

            return method.invoke(instance, double)
        }
        if (Long::class.java.name == clazz.name) {
            var long: Long = 0
            try {
                long = java.lang.Long.valueOf(rs.getString(index))!!
            } catch (e: NumberFormatException) {
                try {
                    long = rs.getLong(index)
                } catch (e1: NumberFormatException) {
                    long = 0
                }

            }

            return method.invoke(instance, long)
        }
        // Boolean, date and boxed types are not handled for cursors, so such setters are skipped.
        return null
    }

    private fun getColumnsNames(cursor: Cursor): ColumnNames {
        val map = ColumnNames()
        val names = cursor.columnNames
        val c = names.size
        // Cursor columns are 0-based, so index i matches what getString(i) and the other getters
        // expect.
        for (i in 0 until c) {
            map.put(names[i], i, "String")
        }
        return map
    }

    companion object {
        /**
         * A single shared instance is enough, since the per-call column map is created fresh in
         * each call.
         */
        private val INSTANCE = ObjectFactory()

        /**
         * Loads the class by its fully qualified name and calls its no-argument constructor; any
         * Throwable is swallowed and null returned. The cast is unchecked, so a type mismatch only
         * shows where the caller uses the result.
         */
        fun <T> newInstance(claz: String): T? {
            var `object`: Any? = null
            try {
                val clazz = Class.forName(claz)
                `object` = clazz.newInstance()
            } catch (ex: Throwable) {
            }

            return `object` as T?
        }

        fun <T> newInstance(clazz: String, arguType: Array<Class<*>>, args: Array<out Any>): T? {
            var `object`: Any? = null
            try {
                val clazz = Class.forName(clazz)
                // getConstructor needs a public constructor whose parameter types equal arguType
                // exactly; args are passed in the same order.
                val constructor = clazz.getConstructor(*arguType)
                `object` = constructor.newInstance(*args)
            } catch (ex: Throwable) {
            }

            return `object` as T?
        }

        @JvmStatic
        fun <T> resultSet2DTO(className: Class<T>, _prefix: String?, cursor: Cursor): T? {
            try {
                var prefix = _prefix
                val clazz = Class.forName(className.name)
                // A null prefix counts as empty, so every setter with a name longer than "set" is
                // a candidate.
                if (prefix == null) prefix = ""
                val instance = clazz.newInstance()
                val methods = clazz.methods
                val columsInfo = INSTANCE.getColumnsNames(cursor)
                var i = 0
                val c = methods.size
                while (i < c) {
                    val methodName = methods[i].name
                    // With prefix "Book", "setBookTitle" passes (longer than 7 chars, starts with
                    // "setBook") and gives column "Title", found as "title"; the length check
                    // keeps a bare "setBook" out.
                    if (methodName != null && methodName.length > prefix.length + 3 && "set" + prefix == methodName.substring(0, prefix.length + 3)) {
                        val column = methodName.substring(prefix.length + 3)
                        val index = columsInfo.get(column)
                        // Setters with no matching column are not called, so those properties keep
                        // their constructor values.
                        if (index > -1) {
                            val arguType = methods[i].parameterTypes
                            // Only the first parameter type is looked at when the setter is
                            // invoked.
                            val arguClass = arguType[0]
                            INSTANCE.invoke(methods[i], instance, index, cursor, arguClass)
                        }
                    }
                    i++
                }
                columsInfo.clear()
                return instance as T
            } catch (ex: ClassNotFoundException) {
            } catch (ex: IllegalAccessException) {
            } catch (ex: InstantiationException) {
            } catch (ex: SQLiteException) {
                // Only SQLiteException is printed; the other caught exceptions give null silently,
                // and any exception not listed propagates to the caller.
                ex.printStackTrace()
            } catch (ex: InvocationTargetException) {
            }

            return null
        }

        @JvmStatic
        fun <T> resultSet2DTOList(className: Class<T>, _prefix: String?, cursor: Cursor): ArrayList<T> {
            val result = ArrayList<T>()
            try {
                var prefix = _prefix
                val clazz = Class.forName(className.name)
                if (prefix == null) prefix = ""
                val methods = clazz.methods
                val columsInfo = INSTANCE.getColumnsNames(cursor)

                // The do-while maps the current row before the first moveToNext, so the cursor
                // must already be on a row, e.g. after moveToFirst. When the loop ends, the cursor
                // has moved past the last row.
                do {
                    var i = 0
                    // Each row gets a fresh instance from the no-argument constructor.
                    val instance = clazz.newInstance()
                    val c = methods.size
                    while (i < c) {
                        val methodName = methods[i].name
                        if (methodName != null && methodName.length > prefix.length + 3 &&
                                "set" + prefix == methodName.substring(0, prefix.length + 3)) {
                            val column = methodName.substring(prefix.length + 3)
                            val index = columsInfo.get(column)
                            if (index > -1) {
                                val arguType = methods[i].parameterTypes
                                val arguClass = arguType[0]
                                INSTANCE.invoke(methods[i], instance, index, cursor, arguClass)
                            }
                        }
                        i++
                    }

                    result.add(instance as T)
                } while (cursor.moveToNext())

                columsInfo.clear()
            } catch (ex: ClassNotFoundException) {
            } catch (ex: IllegalAccessException) {
            } catch (ex: InstantiationException) {
            } catch (ex: SQLiteException) {
                // An exception caught mid-loop still returns the rows added before it.
                ex.printStackTrace()
            } catch (ex: InvocationTargetException) {
            }

            return result
        }

        /** Maps only the rows numbered [start]..[stop] (1-based, counted from the cursor's current row). */
        @JvmStatic
        fun <T> resultSet2DTOList(className: Class<T>, _prefix: String?, rset: Cursor, start: Int,
                                  stop: Int): ArrayList<T> {
            val result = ArrayList<T>()
            try {
                var prefix = _prefix
                val clazz = Class.forName(className.name)
                if (prefix == null) prefix = ""
                val methods = clazz.methods
                val columsInfo = INSTANCE.getColumnsNames(rset)
                // count numbers the cursor's current row as 1 and grows by one per row visited.
                var count = 1

                do {
                    // With start=3 and stop=4, rows 1 and 2 are passed over and rows 3 and 4 are
                    // mapped.
                    if (start <= count && count <= stop) {
                        var i = 0
                        val instance = clazz.newInstance()
                        val c = methods.size
                        while (i < c) {
                            val methodName = methods[i].name
                            if (methodName != null && methodName.length > prefix.length + 3 &&
                                    "set" + prefix == methodName.substring(0, prefix.length + 3)) {
                                val column = methodName.substring(prefix.length + 3)
                                val index = columsInfo.get(column)
                                if (index > -1) {
                                    val arguType = methods[i].parameterTypes
                                    val arguClass = arguType[0]
                                    INSTANCE.invoke(methods[i], instance, index, rset, arguClass)
                                }
                            }
                            i++
                        }

                        result.add(instance as T)
                    }
                    count++
                } while (count <= stop && rset.moveToNext())

                columsInfo.clear()
            } catch (ex: ClassNotFoundException) {
            } catch (ex: IllegalAccessException) {
            } catch (ex: InstantiationException) {
            } catch (ex: SQLiteException) {
                ex.printStackTrace()
            } catch (ex: InvocationTargetException) {
            }

            return result
        }
    }
}
