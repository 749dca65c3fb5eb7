/*
 * Holds the SQLite database name, version, table name and the column strings that MyDatabase's SQL
 * uses.
 */
package uz.mobiler.maktabdarsliklari.database

object Constant {
    const val DATABASE_NAME = "subjects_db"
    const val DATABASE_VERSION = 1
    const val TABLE_NAME = "subject"
    const val ID = "id"
    const val LANGUAGE = "uzbek"
    const val POSITION = "english"
    const val SUBJECT = "russian"
    const val IS_LIKE = "is_like"
}
