package at.billa.shopping;

/**
 * Base of the shop's single-fragment screens (article detail, group and list, delivery pass …): BaseActivity's
 * layout, fragment handling and account refresh.
 */
public abstract class BaseActivity2 extends BaseActivity {
}
