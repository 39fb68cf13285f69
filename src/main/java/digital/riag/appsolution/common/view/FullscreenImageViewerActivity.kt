package digital.riag.appsolution.common.view

import android.os.Bundle
import il.ActivityFullscreenImageViewerBinding
import j.o_2

class FullscreenImageViewerActivity : o_2() {

    /**
     * Inflated on first access, which is the setContentView call below, so the view exists only
     * once onCreate runs.
     */
    private val binding by lazy { ActivityFullscreenImageViewerBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val photoView = binding.ivFullscreenImage
        // Null when the starter omits the extra; the request below is still built and sent.
        val image = intent.getStringExtra("EXTRA_IMAGE_URL")

        // Load the image into the PhotoView with a 100 ms crossfade
        val imageLoader = t6.a_2.a(photoView.context)
        val requestBuilder = e7.i_2(photoView.context)
        requestBuilder.c = image
        requestBuilder.d = g7.b_2(photoView)
        requestBuilder.M = null
        requestBuilder.N = null
        requestBuilder.O = null
        requestBuilder.n = h7.a_2(100)
        val request = requestBuilder.a()
        imageLoader.b(request)

        // Closing simply finishes this activity.
        binding.closeButton.setOnClickListener {
            finish()
        }
    }
}
