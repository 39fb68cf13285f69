/*
 * Loads the article's picture from the files host with Picasso into one full-screen ImageView. The
 * article comes from the arguments that newInstance fills.
 */
package at.billa.shopping.components.articleimage

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.response.ArticleVO
import com.squareup.picasso.Picasso

/** The article's picture over the whole screen (files host: files/artikel/{articleId}_01__600x600.jpg). */
class ArticleImageFragment : BaseFragment(R.layout.shop_article_image_fragment, 0) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Required: only newInstance sets this argument, and the !! throws without it.
        val article = requireArguments().getParcelable<ArticleVO>(ARG_ARTICLE)!!
        // The address is files_base_url followed by a fixed path: an articleId of 123 gives
        // files/artikel/123_01__600x600.jpg. The placeholder shows while the image loads and also
        // when it fails.
        Picasso.get()
            .load(getString(R.string.files_base_url) + "files/artikel/" + article.articleId + "_01__600x600.jpg")
            .placeholder(R.drawable.ic_article_placeholder)
            .error(R.drawable.ic_article_placeholder)
            .into(view.findViewById<ImageView>(R.id.article_image))
    }

    companion object factory {
        private const val ARG_ARTICLE = "article"

        fun newInstance(article: ArticleVO) = ArticleImageFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_ARTICLE, article as Parcelable) }
        }
    }
}
