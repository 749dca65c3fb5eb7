/*
 * Declares the saved-subject store (add, list all, check liked, delete), which MyDatabase
 * implements over SQLite.
 */
package uz.mobiler.maktabdarsliklari.database

import uz.mobiler.maktabdarsliklari.models.SubjectData

interface IDatabaseHandler {
    fun addSubject(subject: SubjectData)
    fun getAllSubjects(): List<SubjectData>
    fun isLike(subject: SubjectData): Boolean
    fun deleteSubject(subject: SubjectData)
}
