package yk

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** An activity showing one fragment at a time as its content. */
open class BaseActivity : AppCompatActivity() {
    fun findFragmentByName(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    fun replaceFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, tag).commit()
    }
}
