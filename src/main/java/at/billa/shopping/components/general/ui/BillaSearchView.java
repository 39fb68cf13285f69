/*
 * Search bar that opens and closes with a circular reveal animation. Its phase (INTRO, OUTRO,
 * STANDBY) lives in a SearchViewModel taken from the hosting activity's ViewModelProvider. After
 * each attach, the first layout pass calls startRevealAnimation. That method expands for INTRO,
 * collapses for OUTRO, and for STANDBY notifies the listener and shows the keyboard without
 * animating. close switches to OUTRO and runs the same method. The end callback reports to
 * SearchViewListener and moves INTRO to STANDBY.
 */
package at.billa.shopping.components.general.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import at.billa.service.R;
import at.billa.shopping.BaseActivity;
import at.billa.shopping.components.general.adapter.SimpleTextWatcher;
import at.billa.shopping.utils.checks.Checks;
import at.billa.shopping.utils.KeyboardUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class BillaSearchView extends RelativeLayout {

  /**
   * Kept so cancelAnimation can detach the end callback from the latest reveal.
   */
  public Animator revealAnimator;

  @BindView(R.id.search_input)
  public EditText mSearchInput;

  @BindView(R.id.erase_button)
  public ImageButton mEraseButton;

  @BindView(R.id.back_button)
  public ImageButton mBackButton;

  @BindView(R.id.separator)
  public View mSeparator;

  public SearchViewListener searchViewListener;

  public SearchViewModel viewModel;

  public BillaSearchView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BillaSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflate(context, R.layout.view_billa_search, this);
    ButterKnife.bind(this);

    if (!isInEditMode()) {
      setCollapsedStyle();
      setupListeners();
    }

    // The context must be a BaseActivity, or the cast throws ClassCastException. ViewModelProvider
    // returns the same SearchViewModel instance for every view in that activity, so they all share
    // one phase.
    BaseActivity activity = (BaseActivity) context;
    viewModel = new ViewModelProvider(activity).get(SearchViewModel.class);
  }

  /**
   * The state is set before animating so that startRevealAnimation picks the collapsing branch.
   */
  public void close() {
    viewModel.setState(SearchViewModel.State.OUTRO);
    startRevealAnimation();
  }

  /**
   * The view parameter exists only to match the click-listener signature.
   */
  private void clearSearchInput(View view) {
    mSearchInput.setText("");
    mEraseButton.setVisibility(GONE);
  }

  public void setCollapsedStyle() {
    setBackground(getResources().getDrawable(R.drawable.background_search_view, null));
    mSeparator.setVisibility(GONE);
  }

  /**
   * Returning true consumes the search action after hiding the keyboard. Other actions fall
   * through to default handling.
   */
  private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      KeyboardUtils.hideKeyboard(mSearchInput);
      return true;
    }
    return false;
  }

  /**
   * The centre sits 2.5 button sizes from the right edge, at half the height. The radius is the
   * distance from that centre to the top-left corner. Example: width 1080, height 168 and button
   * size 144 give cx 720, cy 84 and a radius of about 725.
   */
  public final void startRevealAnimation() {
    int buttonSize = getResources().getDimensionPixelSize(R.dimen.min_button_size);

    int cx = getWidth() - (2 * buttonSize) - buttonSize / 2;
    int cy = (getHeight()) / 2;
    float finalRadius = (float) Math.hypot(cx, cy);

    switch (viewModel.getState()) {
      case INTRO:
        revealAnimator = ViewAnimationUtils.createCircularReveal(this, cx, cy, 0, finalRadius);
        break;

      case OUTRO:
        revealAnimator = ViewAnimationUtils.createCircularReveal(this, cx, cy, finalRadius, 0);
        break;

      // STANDBY falls through to default and returns without animating. This branch needs the
      // listener to be set, because it is called unguarded here.
      case STANDBY:
        searchViewListener.onSearchOpened();
        KeyboardUtils.showKeyboard(getContext(), mSearchInput);
      default:
        return;
    }

    revealAnimator.setDuration(250);
    revealAnimator.addListener(new AnimatorListenerAdapter() {
      // At the end of INTRO, the phase moves to STANDBY, so a later layout pass after re-attaching
      // opens immediately instead of replaying the reveal.
      @Override
      public void onAnimationEnd(Animator animation) {
        if (searchViewListener != null) {
          if (viewModel.getState() == SearchViewModel.State.INTRO) {
            searchViewListener.onSearchOpened();
            KeyboardUtils.showKeyboard(getContext(), mSearchInput);
            viewModel.setState(SearchViewModel.State.STANDBY);
          } else {
            searchViewListener.onSearchClosed();
          }
        }

        // Only a finished collapse hides the view. This check reads the phase after the listener
        // has run.
        if (viewModel.getState() == SearchViewModel.State.OUTRO) {
          setVisibility(GONE);
        }
      }
    });
    revealAnimator.start();
  }

  public void setExpandedStyle() {
    setBackground(getResources().getDrawable(R.drawable.background_search_view_expand_top, null));
    mSeparator.setVisibility(VISIBLE);
  }

  public EditText getSearchInputField() {
    return mSearchInput;
  }

  public String getSearchTerm() {
    return mSearchInput.getText().toString();
  }

  /**
   * The text watcher calls the listener without a null check. So setOnSearchViewListener must be
   * called before any text change, including one made by setSearchTerm.
   */
  public final void setupListeners() {
    mEraseButton.setOnClickListener(this::clearSearchInput);

    mSearchInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        mEraseButton.setVisibility(s.length() == 0 ? GONE : VISIBLE);
        searchViewListener.onSearchTextChanged();
      }
    });

    mSearchInput.setOnEditorActionListener(this::onEditorAction);
    mSearchInput.requestFocus();
  }

  /**
   * Removing the listeners does not stop a running animation. It only keeps the end callback from
   * firing.
   */
  public void cancelAnimation() {
    if (revealAnimator != null) {
      revealAnimator.removeAllListeners();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Waiting for a layout pass ensures getWidth and getHeight are set before the reveal geometry
    // is computed. The listener removes itself, so the reveal runs once per attach.
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        startRevealAnimation();
      }
    });
  }

  /** Takes the focus (and the keyboard) from the input. */
  public void clearInputFocus() {
    mSearchInput.clearFocus();
    KeyboardUtils.hideKeyboard(mSearchInput);
  }

  /** Back to rest: no running reveal callbacks, no input focus. */
  public void reset() {
    cancelAnimation();
    clearInputFocus();
  }

  public void setExpanded(boolean expanded) {
    if (expanded) {
      setExpandedStyle();
    } else {
      setCollapsedStyle();
    }
  }

  public void setHintText(int hintRes) {
    mSearchInput.setHint(hintRes);
  }

  public void setIconImage(int iconResource) {
    mBackButton.setImageResource(iconResource);
  }

  public void setOnClickCloseListener(View.OnClickListener listener) {
    mBackButton.setOnClickListener(listener);
  }

  public void setOnSearchViewListener(SearchViewListener searchViewListener) {
    Checks.checkNotNull(searchViewListener);
    this.searchViewListener = searchViewListener;
  }

  /**
   * Moves the cursor to the end of the newly set text.
   */
  public void setSearchTerm(String searchTerm) {
    mSearchInput.setText(searchTerm);
    mSearchInput.setSelection(mSearchInput.getText().length());
  }

  public interface SearchViewListener {

    void onSearchOpened();

    void onSearchClosed();

    void onSearchTextChanged();
  }
}
