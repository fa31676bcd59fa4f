package listeners

/**
 * Values are dp: 728x90 dp spans 2184x270 px at density 3.
 */
fun interface AdSizeListener {
    /**
     * Told the creative's size in dp once the ad view has been resized to it.
     */
    fun onAdSizeChanged(width: Int, height: Int)
}
