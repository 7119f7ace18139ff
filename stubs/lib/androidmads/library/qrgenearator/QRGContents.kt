// Stand-in for the androidmads QRGenerator library (QRGContents), which no registry here serves:
// only the content type the app passes to QRGEncoder.
package androidmads.library.qrgenearator

object QRGContents {
    object Type {
        const val TEXT = "TEXT_TYPE"
    }
}
