/*
 * Holds the metadata of one video frame: error code, size, color model, byte count, orientation
 * and ssrc. It is filled from an int array laid out by Index, where each constant's value is its
 * slot. It can also be built field by field or copied from another FrameInfo.
 */
package com.belmevia.lib.android.nativevideo.core;

public class FrameInfo {


	public final static int ERROR_NOT_INITIALIZED =	-2000;

	public enum Index {
		/**
		 * None (-1) is not a slot, so the array needs one entry fewer than there are Index
		 * constants.
		 */
		None		(-1),
		Error		(0),
		Width		(1),
		Height		(2),
		ColorModel	(3),
		SizeInBytes	(4),
		Orientation	(5),
		Ssrc		(6),
		;

		private int _value;
		public int value() { return _value; }

		Index(int value) {
			_value = value;
		}

		public static Index create(int value) {
			for(Index index : values()) {
				if(value == index.value()) {
					return index;
				}
			}
			return None;
		}
	}

	private int 		_error;
	private int			_width;
	private int			_height;
	private int			_sizeInBytes;
	private ColorModel	_colorModel;

	private int			_orientation;
	private int			_ssrc;

	/**
	 * Counts all eight Index constants, None included.
	 */
	private static int __length = Index.values().length;
	public static int length() { return __length; }

	public FrameInfo() {
		// The other fields keep Java defaults, so the color model is null until update() or
		// another constructor sets it.
		_error = ERROR_NOT_INITIALIZED;
	}

	public FrameInfo(int[] values) {
		update(values);
	}

	public FrameInfo(FrameInfo src) {
		this(src._error, src._width, src._height, src._colorModel, src._sizeInBytes,
				src._orientation, src._ssrc);
	}

	public FrameInfo(int error, int width, int height, ColorModel colorModel,
			int sizeInBytes, int orientation, int ssrc) {
		_error = error;
		_width = width;
		_height = height;
		_colorModel = colorModel;
		_sizeInBytes = sizeInBytes;
		_orientation = orientation;
		_ssrc = ssrc;
	}

	public void update(int[] values) {
		// Arrays need at least __length - 1 entries: with 8 constants that is 7, covering slots 0
		// to 6, the highest being Ssrc.
		if(values.length < __length - 1) {
			throw new IllegalArgumentException();
		}
		_error = values[Index.Error.value()];
		_width = values[Index.Width.value()];
		_height = values[Index.Height.value()];
		// Unknown codes become ColorModel.None rather than failing.
		_colorModel = ColorModel.create(values[Index.ColorModel.value()]);
		_sizeInBytes = values[Index.SizeInBytes.value()];
		_orientation = values[Index.Orientation.value()];
		_ssrc = values[Index.Ssrc.value()];
	}

	public int getError() {
		return _error;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public ColorModel getColorModel() {
		return _colorModel;
	}

	public int getSizeInBytes() {
		return _sizeInBytes;
	}

	public int getOrientation() {
		return _orientation;
	}

	public int getSsrc() { return _ssrc; }

	public void setOrientation(int val) { _orientation = val; }

	public void setSsrc(int val) { _ssrc = val; }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\tError:");
		sb.append(_error);
		sb.append("; Dimension: ");
		sb.append(_width);
		sb.append("x");
		sb.append(_height);
		sb.append("; tSize: ");
		sb.append(_sizeInBytes);
		sb.append("; ColorModel: ");
		sb.append(_colorModel);
		return sb.toString();
	}


}
