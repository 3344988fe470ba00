package app.animation

/**
 * Hands out the four coroutine dispatchers through their providers; DispatcherSelector picks one.
 */
class FontFamilyResult {
    fun immediateProvider(): Any? = ImmediateMainDispatcherProvider.INSTANCE()

    fun defaultProvider(): Any? = DefaultDispatcherProvider.INSTANCE()

    fun mainProvider(): Any? = MainDispatcherProvider.INSTANCE()

    fun ioProvider(): Any? = IoDispatcherProvider.INSTANCE()
}
