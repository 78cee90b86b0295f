/*
 * Two actions per game: both hot-game adapters call onDetail on row taps and onDownload on the
 * button.
 */
package com.fensatia.center.callbacks;

public interface IHotGameListener {
    void onDetail();
    void onDownload();
}
