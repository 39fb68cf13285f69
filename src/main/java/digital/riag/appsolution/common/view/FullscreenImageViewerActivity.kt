/*
 * Shows one image full screen. onCreate sets the layout, reads the image URL from the launching
 * intent, and hands it to Coil to load into the photo view. The close button finishes the
 * activity.
 */
package digital.riag.appsolution.common.view

import android.os.Bundle
import il.ActivityFullscreenImageViewerBinding
import androidx.appcompat.app.AppCompatActivity

class FullscreenImageViewerActivity : AppCompatActivity() {

    /**
     * Created on first access, which is the setContentView call in onCreate; later reads reuse
     * that same binding.
     */
    private val binding by lazy { ActivityFullscreenImageViewerBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val photoView = binding.ivFullscreenImage
        // This is null when the intent has no such extra, and the null is passed unchanged to the
        // request data.
        val image = intent.getStringExtra("EXTRA_IMAGE_URL")

        // Load the image into the PhotoView with a 100 ms crossfade
        val imageLoader = coil.Coil.imageLoader(photoView.context)
        val requestBuilder = coil.request.ImageRequest.Builder(photoView.context)
        requestBuilder.data(image)
        requestBuilder.target(coil.target.ImageViewTarget(photoView))
        requestBuilder.transitionFactory(coil.transition.CrossfadeTransition.Factory(100))
        val request = requestBuilder.build()
        imageLoader.enqueue(request)

        binding.closeButton.setOnClickListener {
            finish()
        }
    }
}
