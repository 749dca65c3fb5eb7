/*
 * One saved subject row. The empty constructor lets MyDatabase fill the fields one by one from a
 * cursor, and each field defaults to empty or 0.
 */
package uz.mobiler.maktabdarsliklari.models

class SubjectData {
    var id: Int = 0
    var language: String = ""
    var classPosition: String = ""
    var subject: String = ""

    constructor()

    constructor(id: Int, language: String, classPosition: String, subject: String) {
        this.id = id
        this.language = language
        this.classPosition = classPosition
        this.subject = subject
    }
}
