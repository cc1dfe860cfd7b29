/*
 * Declares the Koin graph: one shared DataSource, one instance of each repository built on it, and
 * view-model factories that each take their repository.
 */
package core.lib.app.common.di

import app.repository.FeedbackRepository
import app.repository.HsAiRepository
import app.repository.MaRepository
import app.repository.SplashRepository
import app.repository.datasource.DataSource
import com.kc.camera.sweetheart.viewmodel.FeedbackViewModel
import com.kc.camera.sweetheart.viewmodel.HsAiViewModel
import com.kc.camera.sweetheart.viewmodel.MainViewModel
import com.kc.camera.sweetheart.viewmodel.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/** The Koin modules: the data source, the repositories and the view models that use them. */
object AppModules {
    private val dataModule = module {
        // single makes one instance per Koin context, created on its first request.
        single { DataSource() }
        single { FeedbackRepository(get()) }
        single { MaRepository(get()) }
        single { HsAiRepository(get()) }
        single { SplashRepository(get()) }
    }

    private val viewModelModule = module {
        // viewModel gives each owner its own instance, kept across configuration changes; get()
        // resolves the matching repository by its constructor type.
        viewModel { FeedbackViewModel(get()) }
        viewModel { MainViewModel(get()) }
        viewModel { HsAiViewModel(get()) }
        viewModel { SplashViewModel(get()) }
    }

    fun getModules(): List<Module> = listOf(dataModule, viewModelModule)
}
