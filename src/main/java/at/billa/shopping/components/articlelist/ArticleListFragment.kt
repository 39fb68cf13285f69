package at.billa.shopping.components.articlelist

import at.billa.shopping.api.response.ArticleGroupVO
import at.billa.shopping.components.searchpage.SearchPageFragment

/** The articles of one article group, titled with the group's name. */
class ArticleListFragment : SearchPageFragment() {

    companion object factory {
        fun newInstance(articleGroup: ArticleGroupVO) =
            arguments(ArticleListFragment(), articleGroup.name, articleGroup.id, null, null)

        fun newInstanceById(articleGroupId: String) = arguments(ArticleListFragment(), null, articleGroupId, null, null)
    }
}
