/*
 * Hosts the article search navigation graph under a toolbar with an empty title and an up arrow
 * that acts as back. It reports a search screen view when created.
 */
package digital.riag.appsolution.articlesearch.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import articlesearchbinding.ArticleSearchBinding
import at.billa.service.R
import tracking.Analytics

class ArticleSearchActivity : AppCompatActivity() {

    private val binding by lazy { ArticleSearchBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        setSupportActionBar(binding.appBar.toolbar)
        title = ""

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.appBar.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The graph is inflated and set by hand so that the intent's extras become the start
        // destination's arguments.
        val navController = findNavController(R.id.article_search_nav_host)
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.xml.nav_graph_article_search)
        navController.setGraph(graph, intent.extras)

        // This is called in onCreate, so a recreated activity reports the screen view again.
        Analytics.trackScreenView("search", "search")
    }

}
