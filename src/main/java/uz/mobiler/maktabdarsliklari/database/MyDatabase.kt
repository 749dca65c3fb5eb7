/*
 * Keeps liked subjects in one local SQLite table and implements IDatabaseHandler over it. onCreate
 * builds the table when the database is first opened. addSubject inserts a row marked liked, and
 * getAllSubjects reads every row back. isLike and deleteSubject match rows by language and subject
 * together, so neither classPosition nor id plays a part in lookups.
 */
package uz.mobiler.maktabdarsliklari.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import uz.mobiler.maktabdarsliklari.models.SubjectData

class MyDatabase(context: Context) :
    SQLiteOpenHelper(context, Constant.DATABASE_NAME, null, Constant.DATABASE_VERSION),
    IDatabaseHandler {
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(
            "create table ${Constant.TABLE_NAME} (" +
                    "${Constant.ID} integer primary key autoincrement, " +
                    "${Constant.LANGUAGE} text, " +
                    "${Constant.POSITION} text, " +
                    "${Constant.SUBJECT} text, " +
                    "${Constant.IS_LIKE} text)"
        )
    }

    /**
     * The version is 1 and this body is empty, so raising DATABASE_VERSION would leave the
     * existing table as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    override fun addSubject(subject: SubjectData) {
        val db = writableDatabase
        val contentValues = ContentValues().apply {
            put(Constant.LANGUAGE, subject.language)
            put(Constant.POSITION, subject.classPosition)
            put(Constant.SUBJECT, subject.subject)
            // true is bound as the integer 1, which the text column stores as "1". isLike compares
            // against that string.
            put(Constant.IS_LIKE, true)
        }

        // The table has no unique constraint, so adding the same language/subject pair twice
        // creates two rows.
        db.insert(Constant.TABLE_NAME, null, contentValues)
        db.close()
    }

    override fun getAllSubjects(): List<SubjectData> {
        val list = ArrayList<SubjectData>()
        val database = writableDatabase
        val cursor = database.rawQuery("select * from ${Constant.TABLE_NAME}", null)
        // An empty table skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                val subject = SubjectData()
                // Indexes 1–3 follow the column order from onCreate under select *. The id and
                // is_like columns are not read, so id stays 0.
                subject.language = cursor.getString(1)
                subject.classPosition = cursor.getString(2)
                subject.subject = cursor.getString(3)
                list.add(subject)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    override fun isLike(subject: SubjectData): Boolean {
        val database = readableDatabase
        val cursor = database.query(
            Constant.TABLE_NAME, arrayOf(
                Constant.ID,
                Constant.LANGUAGE,
                Constant.POSITION,
                Constant.SUBJECT,
                Constant.IS_LIKE
            ),
            "${Constant.LANGUAGE} = ? and ${Constant.SUBJECT} = ?",
            arrayOf(subject.language, subject.subject),
            null, null, null, null
        )
        cursor?.moveToFirst()
        return cursor.use {
            if (cursor.count > 0)
                // Index 4 is IS_LIKE in the projection order. Only the first matching row is
                // checked.
                cursor.getString(4) == "1"
            else false
        }
    }

    override fun deleteSubject(subject: SubjectData) {
        val db = writableDatabase
        db.delete(
            Constant.TABLE_NAME,
            "${Constant.LANGUAGE} = ? and ${Constant.SUBJECT} = ?",
            arrayOf(subject.language, subject.subject)
        )
        // Every row that matches the language/subject pair is removed, duplicates included.
        db.close()
    }
}
