package at.billa.shopping.components.loyality;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import at.billa.shopping.api.response.ImageVO;
import at.billa.shopping.utils.checks.Checks;

import com.squareup.picasso.Picasso;

/**
 * Measures itself from the width and height in its ImageVO, not from the loaded picture.
 */
public class HeaderImageView extends AppCompatImageView
{
	public ImageVO image;

	public HeaderImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HeaderImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// In the layout editor the default measuring is kept.
		if (isInEditMode())
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// With no image both intrinsic sizes are 0, so any mode other than EXACTLY measures to 0.
		int intrinsicWidth = image != null ? image.getWidth() : 0;
		int intrinsicHeight = image != null ? image.getHeight() : 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width;
		int height;

		if (widthMode == MeasureSpec.EXACTLY)
		{
			//Parent has told us how big to be. So be it.
			width = widthSize;
		}
		else if (widthMode == MeasureSpec.AT_MOST)
		{
			//Child can be as wide as the intrinsic width, up to the given size
			width = Math.min(intrinsicWidth, widthSize);
		}
		else
		{
			//Parent no limits, use the intrinsic image sizes
			width = intrinsicWidth;
		}

		// An unspecified height keeps the image ratio: an 800x400 image laid out 400 wide gets 400
		// / (800 / 400) = 200 high, and the cast truncates.
		if (heightMode == MeasureSpec.EXACTLY)
		{
			//Parent has told us how big to be. So be it.
			height = heightSize;
		}
		else if (heightMode == MeasureSpec.AT_MOST)
		{
			//Child can be as big as specified value
			height = Math.min(intrinsicHeight, heightSize);
		}
		else if (intrinsicWidth == width)
		{
			//Child need the intrinsic height
			height = intrinsicHeight;
		}
		else
		{
			// Use the ratio of the image width and the actual width to set the height
			height = (int) (intrinsicHeight / ((float) intrinsicWidth / width));
		}

		//MUST CALL THIS
		setMeasuredDimension(width, height);
	}

	/**
	 * The ImageVO is stored before loading starts, so the next measure pass uses its size.
	 */
	public void setImage(ImageVO image)
	{
		Checks.checkNotNull(image);
		this.image = image;
		Picasso.get().load(image.getUrl()).into(this);
	}
}
