/*
 * Assigns draw layers to scene objects. updateLayers copies the array into a reusable buffer and
 * merge-sorts the caller's array by ascending z-order. It then sets every layer to zero and walks
 * the sorted list: an object still at layer 0 gets layer 1, and any later object whose box
 * overlaps it is raised to at least the next layer. lastLayer records one more than the highest
 * layer seen. Entries equal to Scene.nullSO are not used as the current object.
 */
package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.graphics.Point;

import java.util.Comparator;

public class LayerHandler {

	/**
	 * Ranges shorter than this are sorted by insertion sort instead of being split further.
	 */
	private static final int INSERTIONSORT_THRESHOLD = 7;
	/**
	 * Reused across calls while the array length stays the same, so repeated frames avoid
	 * allocating a new copy.
	 */
	private SceneObject[] temp;
	/**
	 * Orders by ascending z-order; equal values compare as 0, so the merge keeps their existing
	 * order.
	 */
	private Comparator<SceneObject> comparator = new Comparator<SceneObject>() {

		float zOrder1;
		float zOrder2;

		@Override
		public int compare(SceneObject object1, SceneObject object2) {
			zOrder1 = object1.getZOrder();
			zOrder2 = object2.getZOrder();
			return zOrder1 == zOrder2 ? 0 : zOrder1 < zOrder2 ? -1 : 1;
		}
	};
	/**
	 * Only ever raised by this class, so it keeps the highest value seen across calls.
	 */
	public int lastLayer = 0;

	public void updateLayers(SceneObject[] sceneObjects) {
		if (temp == null || sceneObjects.length != temp.length) {
			temp = sceneObjects.clone();
		} else {
			for (int i = 0; i < sceneObjects.length; i++) {
				temp[i] = sceneObjects[i];
			}
		}
		// The copy is the source and the caller's array the destination, so the sorted result ends
		// up in sceneObjects itself.
		mergeSort(temp, sceneObjects, 0, sceneObjects.length, 0);
		// Zeroing every layer first means a layer of 0 below marks an object that no earlier
		// overlap has placed.
		resetLayers(sceneObjects);
		for (int i = 0; i < sceneObjects.length - 1; i++) {
			if (sceneObjects[i] != Scene.nullSO) {
				SceneObject currentObject = sceneObjects[i];
				int layer = 0;
				// For example, an unplaced object gets layer 1, then layer becomes 2, and each
				// later overlapping object with a layer below 3 is set to 2, so no object is moved
				// to a lower layer here.
				if (currentObject.getLayer() == 0) {
					layer = 1;
					currentObject.updateLayer(layer);
				} else {
					layer = currentObject.getLayer();
				}
				layer++;
				for (int j = i + 1; j < sceneObjects.length; j++) {
					if (sceneObjects[i] == Scene.nullSO) {
						continue;
					}
					SceneObject nextObject = sceneObjects[j];
					if (overlap(currentObject, nextObject)) {
						if (nextObject.getLayer() < layer + 1) {
							nextObject.updateLayer(layer);
						}
					}
				}
			}
			for (SceneObject so : sceneObjects) {
				if (lastLayer < so.getLayer() + 1) {
					lastLayer = so.getLayer() + 1;
				}
			}
		}
	}

	private void resetLayers(SceneObject[] sceneObjects) {
		for (int i = 0; i < sceneObjects.length; i++) {
			sceneObjects[i].updateLayer(0);
		}
	}

	/**
	 * Two boxes overlap when an x edge of either lies within the other's x range and the same
	 * holds for y. The bounds are inclusive, so boxes spanning x 0..10 and 10..20 count as
	 * overlapping in x. A null corner on either object means no overlap.
	 */
	boolean overlap(SceneObject obj1, SceneObject obj2) {
		Point topLeftCorner = obj1.getTopLeftCorner();
		float width = obj1.getWidth();
		float height = obj1.getHeight();

		Point topLeftCorner2 = obj2.getTopLeftCorner();
		float width2 = obj2.getWidth();
		float height2 = obj2.getHeight();
		return topLeftCorner != null && topLeftCorner2 != null && (isBetween(topLeftCorner2.x, topLeftCorner.x, topLeftCorner.x + width)
				|| isBetween(topLeftCorner2.x + width2, topLeftCorner.x, topLeftCorner.x + width)
				|| isBetween(topLeftCorner.x, topLeftCorner2.x, topLeftCorner2.x + width2)
				|| isBetween(topLeftCorner.x + width, topLeftCorner2.x, topLeftCorner2.x + width2))
				&& (isBetween(topLeftCorner2.y, topLeftCorner.y, topLeftCorner.y + height)

				|| isBetween(topLeftCorner2.y + height2, topLeftCorner.y, topLeftCorner.y + height)

				|| isBetween(topLeftCorner.y, topLeftCorner2.y, topLeftCorner2.y + height2)

				|| isBetween(topLeftCorner.y + height, topLeftCorner2.y, topLeftCorner2.y + height2));
	}

	private boolean isBetween(final float x, final float a, final float b) {
		return x >= a && x <= b;
	}

	/**
	 * src and dest hold the same elements. Each half is sorted with the two arrays swapped, so the
	 * sorted halves end up in src and are then merged into dest. off is 0 on the first call and
	 * stays 0 as it is negated.
	 */
	private void mergeSort(SceneObject[] src, SceneObject[] dest, int low, int high, int off) {
		final int length = high - low;

		// Insertion sort on smallest arrays
		if (length < INSERTIONSORT_THRESHOLD) {
			for (int i = low; i < high; i++) {
				for (int j = i; j > low && comparator.compare(dest[j - 1], dest[j]) > 0; j--) {
					swap(dest, j, j - 1);
				}
			}
			return;
		}

		final int destLow = low;
		final int destHigh = high;
		low += off;
		high += off;
		final int mid = (low + high) >>> 1;
		mergeSort(dest, src, low, mid, -off);
		mergeSort(dest, src, mid, high, -off);

		// If list is already sorted, just copy from src to dest. This is an
		// optimization that results in faster sorts for nearly ordered lists.
		if (comparator.compare(src[mid - 1], src[mid]) <= 0) {
			System.arraycopy(src, low, dest, destLow, length);
			return;
		}
		// Merge sorted halves (now in src) into dest
		for (int i = destLow, p = low, q = mid; i < destHigh; i++) {
			if (q >= high || p < mid && comparator.compare(src[p], src[q]) <= 0) {
				dest[i] = src[p++];
			} else {
				dest[i] = src[q++];
			}
		}
	}

	private static void swap(Object x[], int a, int b) {
		final Object t = x[a];
		x[a] = x[b];
		x[b] = t;
	}

}
