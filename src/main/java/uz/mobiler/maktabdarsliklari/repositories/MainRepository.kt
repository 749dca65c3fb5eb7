/*
 * Loads the book list for a language and class from Firebase Realtime Database into a single
 * LiveData. Each getMutableLiveData call picks a path from the language index, moves the realtime
 * listener to that reference and returns the same LiveData instance. Because of this, observers
 * see the results of the latest query only.
 */
package uz.mobiler.maktabdarsliklari.repositories

import androidx.lifecycle.MutableLiveData

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import uz.mobiler.maktabdarsliklari.models.Subject

class MainRepository {

    private val firebaseDatabase: FirebaseDatabase = FirebaseDatabase.getInstance()
    private lateinit var databaseReference: DatabaseReference
    private var valueEventListener: ValueEventListener? = null
    private var mutableLiveData: MutableLiveData<List<Subject>> = MutableLiveData()
    private lateinit var list: ArrayList<Subject>

    fun getMutableLiveData(language: Int, classPosition: Int): MutableLiveData<List<Subject>> {
        // For example, language 0 gives "uzbek", 1 to 6 give "russian", and any other value such
        // as 7 falls back to "uzbek". Language 2 with classPosition 5 reads "russian/5/books".
        val path: String = when (language) {
            1, 2, 3, 4, 5, 6 -> "russian"
            0 -> "uzbek"
            else -> "uzbek"
        }
        // The previous query's listener stops, so only the latest query writes into the LiveData.
        valueEventListener?.let { databaseReference.removeEventListener(it) }
        // The reference is reassigned only after the old listener is removed, since removal must
        // go to the reference the listener was registered on. On the first call the listener is
        // null, so the lateinit field is never read before it is set.
        databaseReference = firebaseDatabase.getReference("$path/$classPosition/books")
        // The listener writes into the same LiveData on every change, which all callers receive.
        valueEventListener = databaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A new list is built for every snapshot, so the value an observer already holds
                // is not changed in place.
                list = ArrayList()
                for (child in snapshot.children)
                    // Children whose value is null are skipped.
                    child.getValue(Subject::class.java)?.let { list.add(it) }
                // Using value rather than postValue works because Firebase delivers these
                // callbacks on the main thread.
                mutableLiveData.value = list
            }

            // A cancelled or denied read leaves the LiveData with its previous value and sends
            // nothing to observers.
            override fun onCancelled(error: DatabaseError) {
            }
        })
        return mutableLiveData
    }
}
