package ui

import androidx.appcompat.app.AppCompatActivity

/** The newest generation's plain activity base. */
open class BaseActivity : AppCompatActivity()
