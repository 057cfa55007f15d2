/*
 * A cancellation handler that, when invoked, calls release on its segment with the stored index
 * and ignores the cause.
 */
package app.sync

import kotlinx.coroutines.CancelHandler

internal class SemaphoreCancelHandler(
    val segment: SemaphoreSegment,
    val index: Int
) : CancelHandler() {
    override fun invoke(cause: Throwable?) {
        segment.release(index)
    }
    override fun toString(): String = "CancelSemaphoreAcquisitionHandler[$segment, $index]"
}
