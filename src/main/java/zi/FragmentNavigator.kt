package zi

/** A screen that shows a fragment named by its tag (contentpage, tabpage) for an argument (the codename). */
interface FragmentNavigator {
    fun showFragment(tag: String, arg: String)
}
