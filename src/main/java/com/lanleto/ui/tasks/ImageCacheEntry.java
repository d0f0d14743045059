package com.lanleto.ui.tasks;

/**
 * The queued task that fetches the image of one RemoteImageView. The view keeps its entry so
 * that it can take the task out of the TaskQueue when the view itself is collected.
 */
public abstract class ImageCacheEntry
        extends Task {
}
