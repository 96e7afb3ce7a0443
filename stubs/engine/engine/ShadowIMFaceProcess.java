package engine;

import com.calleto.IMFaceProcess;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's face tables: empty, and no control supports faces, until a test's own
 * call to setFaces gives them.
 */
@Implements(IMFaceProcess.class)
public class ShadowIMFaceProcess {
	private static String imgTable = "";
	private static String codeTable = "";
	private static String nameTable = "";
	private static String regex;
	private static String iconPath;
	private static Set<Integer> faceIds = new HashSet<Integer>();

	/**
	 * The engine's comma-separated tables (image file, code, name), the regex that finds faces in
	 * text, the folder of the images (ending in a separator) and the controls that show faces.
	 */
	public static void setFaces(String images, String codes, String names, String regexString, String path,
			Integer... ids) {
		imgTable = images;
		codeTable = codes;
		nameTable = names;
		regex = regexString;
		iconPath = path;
		faceIds = new HashSet<Integer>(Arrays.asList(ids));
	}

	@Implementation
	protected String getBerFaceImgTable() {
		return imgTable;
	}

	@Implementation
	protected String getBerFaceCodeTable() {
		return codeTable;
	}

	@Implementation
	protected String getBerFaceNameTable() {
		return nameTable;
	}

	@Implementation
	protected String getRegexString() {
		return regex;
	}

	@Implementation
	protected String getIconPath(int id) {
		return iconPath;
	}

	@Implementation
	protected boolean isSuppertFace(int id) {
		return faceIds.contains(id);
	}
}
