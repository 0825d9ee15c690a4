package com.garletix.android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.garletix.android.ui.AppViewModel
import com.garletix.android.ui.GarleTixApp
import com.garletix.android.ui.theme.GarleTixTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A factory of this activity's own application: the default one is shared by the whole process.
        val viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[AppViewModel::class.java]
        setContent {
            GarleTixTheme {
                GarleTixApp(viewModel)
            }
        }
    }
}
