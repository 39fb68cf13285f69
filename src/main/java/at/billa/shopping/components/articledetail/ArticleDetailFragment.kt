/*
 * Shows one article and keeps its cart quantity and favourite state in step with the server.
 * onCreate takes the services from the component and the article from the arguments. onViewCreated
 * either shows that article or, when only the id was passed, loads it first. ViewStateHelper
 * switches between loading, error and content and retries through load. show fills the detail
 * view, wires the quantity, image and favourite clicks and, for a logged-in customer, fetches the
 * favourites list. onCartChanged redraws the quantity whenever the cart manager reports a change.
 */
package at.billa.shopping.components.articledetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.shop.core.listener.CartChangeListener
import app.shop.core.manager.FavoritesManager
import app.shop.core.ui.common.base.BaseFragment
import at.billa.service.R
import at.billa.shopping.api.response.ArticleVO
import at.billa.shopping.api.response.CartVO
import at.billa.shopping.components.articleimage.ArticleImageActivity
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One article: title, description, image, badges, prices, availability, article number and the cart button (plus and
 * minus one quantity step), the favourite (the logged-in customer's; a tap adds or removes it) and the image, which a
 * tap shows full screen. Opened with the article, or with its id only, when it is loaded from the shop API.
 */
class ArticleDetailFragment : BaseFragment(), CartChangeListener {

    /**
     * Null until it is passed in the arguments or loaded; onCartChanged ignores changes while it
     * is null.
     */
    private var article: ArticleVO? = null
    /**
     * The last state taken from the server's favourites list. It is false until a list arrives, so
     * a tap before that adds the article.
     */
    private var favorite = false
    private lateinit var favoritesManager: FavoritesManager
    private lateinit var detailView: ArticleDetailView
    private lateinit var viewState: ViewStateHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = getComponent()
        trackingService = component.trackerProvider.get()
        cartRepository = component.cartManagerProvider.get()
        shopService = component.provideShopService()
        favoritesManager = component.favoritesManagerProvider.get()
        // Missing when the fragment was made with newInstanceWithId; in that case onViewCreated
        // calls load.
        article = requireArguments().getParcelable(ARG_ARTICLE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_article_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        detailView = view.findViewById(R.id.article_detail_view)
        viewState = ViewStateHelper(view, R.id.article_detail_content, ::load)
        article?.let { show(it) } ?: load()
    }

    override fun getScreenName() = "Artikeldetail"

    private fun load() {
        viewState.showLoading()
        // newInstanceWithId always stores the id, so the !! holds for both factories. The loaded
        // article is stored even when the view is gone, so a recreated view shows it without
        // another request.
        disposables.add(shopService.getArticle(requireArguments().getString(ARG_ARTICLE_ID)!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ article = it; if (isAdded) show(it) }, { if (isAdded) viewState.showErrorState(it) }))
    }

    private fun show(article: ArticleVO) {
        // The activity title is taken from the article only when title is null.
        if (title == null) requireActivity().title = article.title
        view?.findViewById<TextView>(R.id.article_detail_title)?.text = article.title
        view?.findViewById<TextView>(R.id.article_detail_description)?.text = article.description
        detailView.setImage(article.articleId)
        detailView.setBadges(article.tags)
        detailView.setPrice(article.price, article.priceHighlighted)
        detailView.setStrikePrice(article.strikePrice)
        detailView.setPriceAdditionalInfo(article.priceAdditionalInfo)
        detailView.setPriceValidityInfo(article.priceValidityInfo)
        detailView.setAvailability(article.availabilityStatus)
        detailView.setArticleId(article.articleId)
        // The quantity is read from the cart manager, not from the article, so it matches what is
        // in the cart at this moment.
        detailView.setQuantity(cartManager.quantity(article.articleId), article.quantityStep)
        // Each tap moves by one quantityStep. With 2 in the cart and a step of 0.5, plus asks for
        // 2.5 and minus asks for 1.5.
        detailView.setIncreaseClickListener { change(article, article.quantityStep) }
        detailView.setDecreaseClickListener { change(article, -article.quantityStep) }
        detailView.setImageClickListener { startActivity(ArticleImageActivity.createIntent(requireContext(), article)) }
        // The requested state is the opposite of the last known one. The icon changes only when
        // the server answers with its list.
        detailView.setFavoriteClickListener { setFavorite(article, !favorite) }
        if (favoritesManager.userSession.isLoggedIn) {
            disposables.add(favoritesManager.favoritesService.loadFavorites().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list -> showFavorite(list, article) }, Logger::e))
        }
        viewState.showContent()
    }

    /** Adds the article to the customer's favourites or removes it; the icon follows the server's list. */
    private fun setFavorite(article: ArticleVO, favorite: Boolean) {
        disposables.add(favoritesManager.favoritesService.setFavorite(article.articleId, favorite).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list -> showFavorite(list, article) }, ::showError))
    }

    private fun showFavorite(favorites: List<ArticleVO>, article: ArticleVO) {
        // Sets the field even when detached, so the next tap still toggles from the server's
        // state.
        favorite = favorites.any { it.articleId == article.articleId }
        if (isAdded) detailView.setFavorite2(favorite)
    }

    private fun change(article: ArticleVO, by: Float) {
        disposables.add(cartManager.change(article.articleId, article.title,
            cartManager.quantity(article.articleId) + by, this))
    }

    override fun onCartChanged(cart: CartVO, success: Boolean, operation: Int) {
        // Cart changes can arrive before the article is known or after the fragment is gone; both
        // cases are ignored.
        val article = article ?: return
        if (!isAdded) return
        detailView.setQuantity(cartManager.quantity(article.articleId), article.quantityStep)
        // An operation of 0 also shows by how much the cart's maximum weight is exceeded.
        if (operation == 0) showMaxWeightExceeded(requireContext(), cart.maxWeightExceededBy)
    }

    companion object {
        private const val ARG_ARTICLE = "ARG_ARTICLE"
        private const val ARG_ARTICLE_ID = "ARG_ARTICLE_ID"

        /**
         * Both factories share one bundle. The id is always stored, and the full article only
         * here, which lets the screen skip loading.
         */
        fun newInstance(article: ArticleVO, title: String?) = newInstanceWithId(article.articleId, title).apply {
            requireArguments().putParcelable(ARG_ARTICLE, article)
        }

        fun newInstanceWithId(articleId: String, title: String?) = ArticleDetailFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_ARTICLE_ID, articleId)
                putString("BUNDLE_TITLE", title)
            }
        }
    }
}
