package joeloginui

import androidx.lifecycle.ViewModel
import loginmode.JoeLoginMode

/** The jö login screen's state: the mode it was opened in (kept across configuration changes). */
class JoeLoginViewModel : ViewModel() {
    lateinit var mode: JoeLoginMode
}
