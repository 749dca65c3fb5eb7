/*
 * Hands out book lists for a language position and a class by delegating to one repository, kept
 * for the view model's lifetime.
 */
package uz.mobiler.maktabdarsliklari.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import uz.mobiler.maktabdarsliklari.models.Subject
import uz.mobiler.maktabdarsliklari.repositories.MainRepository

class MainViewModel : ViewModel() {
    private val mainRepository = MainRepository()

    /**
     * Returns whatever LiveData the repository gives for these arguments.
     */
    fun getList(languagePosition: Int, classPosition: Int): MutableLiveData<List<Subject>> =
        mainRepository.getMutableLiveData(languagePosition, classPosition)
}
