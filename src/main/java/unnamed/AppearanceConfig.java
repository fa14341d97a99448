/*
 * Holds one appearance description for the Java 3D scene graph and moves it between three forms:
 * key/value text lines, the fields of this object, and a built Appearance. Text comes in through
 * the constructor and parseLines, goes out through toLines and toText, and becomes live attributes
 * in toAppearance. Per-group set flags decide which line, point, polygon and transparency parts
 * are written or applied, and a non-empty spec string is written in place of the numeric values.
 * Static helpers build Appearances straight from style strings and attribute maps, compose such
 * style strings from color keys, recolor materials and copy texture files. Every literal key comes
 * from a string table that the static initializer fills.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import color.RgbColor;
import app.image.TextureHolder;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TexCoordGeneration;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

public class AppearanceConfig {

	/**
	 * Shared table of literals used as keys, prefixes and messages throughout the class; the
	 * static initializer fills it before any other code in the class can run.
	 */
	private static final String[] strings;
	/**
	 * Separator between a key and its value on one text line; parseLines skips any line that lacks
	 * it, and any line it splits into more or fewer than two parts.
	 */
	private static final String KEY_VALUE_SEP;
	public static final String FORMAT_TOKEN;
	public static final String FORMAT_MARKER;
	public static final String FORMAT_KEYWORD;
	public static final String FORMAT_LABEL;
	public static final String FORMAT_TAG;
	public static final String FORMAT_TERM;
	public static final String FORMAT_WORD;

	public String getName() {
		return name;
	}

	public boolean isTextured() {
		return textured;
	}

	public void setTexCoordGeneration(boolean texCoordGeneration) {
		this.texCoordGeneration = texCoordGeneration;
	}

	public boolean isTexCoordGeneration() {
		return texCoordGeneration;
	}

	public void setLighting(int lighting) {
		this.lighting = lighting;
	}

	/**
	 * Lighting is an Integer so that "not given" differs from every number; null here means the
	 * text carried no lighting field and setLighting was never called.
	 */
	public boolean hasLighting() {
		return lighting != null;
	}

	/**
	 * Unboxes the stored Integer, so callers check hasLighting first: with no lighting set this
	 * throws NullPointerException.
	 */
	public int getLighting() {
		return lighting;
	}

	private static final Map<String, String> knownKeys;
	
	private String name;
	/**
	 * Each set flag below marks that its attribute group was given; toLines writes the group, and
	 * toAppearance builds it, only when its flag is true.
	 */
	private boolean lineWidthSet;
	private float lineWidth;
	/**
	 * When a spec string is non-empty, toLines writes it instead of the numeric value, but
	 * toAppearance always uses the numeric value.
	 */
	private String lineSpec;
	private boolean pointSet;
	private float pointSize;
	private String pointSpec;
	private boolean polygonSet;
	private String polygonSpec;
	private boolean backFaceNormalFlip;
	private int cullFace = PolygonAttributes.CULL_NONE;
	private int polygonMode = PolygonAttributes.POLYGON_FILL;
	private boolean transparencySet;
	private float transparency;
	private String transparencySpec;
	/**
	 * Material defaults used when no color is given: dark gray ambient (51, 51, 51), no emission,
	 * white diffuse and specular, and shininess 64.
	 */
	private Color ambientColor = new Color(51, 51, 51);
	private Color emissiveColor = new Color(0, 0, 0);
	private Color diffuseColor = new Color(255, 255, 255);
	private Color specularColor = new Color(255, 255, 255);
	private float shininess = 64f;
	private boolean textured;
	private String textureName;
	private String textureNodeName;
	private Path texturePath;
	private Path textureFile;
	private boolean texCoordGeneration;
	/**
	 * Null means lighting was not specified; toAppearance then enables lighting and leaves the
	 * specular color and shininess alone.
	 */
	private Integer lighting;
	private String label;

	public AppearanceConfig() {
	}

	/**
	 * Marks the line group as set without touching lineWidth, so toAppearance still builds
	 * LineAttributes from whatever width is stored.
	 */
	public void setLineSpec(String lineSpec) {
		this.lineWidthSet = true;
		this.lineSpec = lineSpec;
	}

	public void setPointSpec(String pointSpec) {
		this.pointSet = true;
		this.pointSpec = pointSpec;
	}

	public void setPolygonSpec(String polygonSpec) {
		this.polygonSet = true;
		this.polygonSpec = polygonSpec;
	}

	public void setTransparencySpec(String transparencySpec) {
		this.transparencySet = true;
		this.transparencySpec = transparencySpec;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Naming a texture also turns texturing on; toLines then writes the name instead of the node,
	 * path and file.
	 */
	public void setTextureName(String textureName) {
		this.textured = true;
		this.textureName = textureName;
	}

	/**
	 * Both text and separator must be non-null or the object keeps its defaults; the separator
	 * goes to String.split and is therefore read as a regular expression.
	 */
	public AppearanceConfig(String text, boolean keepTextureInfo, @Nullable Path texturesLocation, String separator) {
		if (text != null && separator != null) {
			String[] lines = text.split(separator);
			parseLines(lines, keepTextureInfo, texturesLocation);
		}
	}

	/**
	 * Reads each trimmed line as key, separator, value. The key raises the matching set flag and
	 * decides which field a single value goes into, while a value with several parts is read as
	 * field/value pairs that fill the numeric, color and texture fields. Texture fields are taken
	 * only when keepTextureInfo is true. Malformed numbers are not caught: Float.parseFloat or
	 * Integer.parseInt throws NumberFormatException out of the constructor.
	 */
	private void parseLines(List<String> lines, boolean keepTextureInfo, @Nullable Path texturesLocation) {
		if (CollectionUtil.isEmpty(lines)) {
			return;
		}
		// Set before the loop so that a caller-supplied location is the default even when the text
		// has no texture path field.
		this.texturePath = texturesLocation;
		for (String rawLine : lines) {
			String line = rawLine.trim();
			if (line == null || !line.contains(KEY_VALUE_SEP)) {
				continue;
			}
			String[] split = line.split(KEY_VALUE_SEP);
			// A line that holds the separator twice, such as a value that itself contains it,
			// splits into three parts and is dropped whole.
			if (split.length != 2) {
				continue;
			}
			String key = split[0].trim();
			String value = split[1].trim();
			split = value.split("");
			if (split == null || split.length == 0) {
				continue;
			}
			if (key.equals(strings[31])) {
				this.name = value;
			} else if (key.equals("")) {
				this.lineWidthSet = true;
			} else if (key.equals("")) {
				this.pointSet = true;
			} else if (key.equals("")) {
				this.polygonSet = true;
			} else if (key.equals("")) {
				this.transparencySet = true;
			} else if (key.equals("")) {
				if (keepTextureInfo) {
					this.textured = true;
				}
			}
			if (split.length != 1 || split[0].contains("")) {
				// several key/value pairs
				for (int j = 0; j < split.length; j++) {
					// Each part must split into exactly two tokens, a field name and a field
					// value; anything else is ignored, not reported.
					String[] tokens = split[j].trim().split("");
					if (tokens == null || tokens.length != 2) {
						continue;
					}
					String fieldKey = tokens[0].trim();
					String fieldValue = tokens[1].trim();
					if (fieldKey.equals("")) {
						this.lineWidth = Float.parseFloat(fieldValue);
					} else if (fieldKey.equals("")) {
						this.pointSize = Float.parseFloat(fieldValue);
					} else if (fieldKey.equals(strings[25])) {
						this.backFaceNormalFlip = Integer.parseInt(fieldValue) == 1;
					} else if (fieldKey.equals("")) {
						this.cullFace = Integer.parseInt(fieldValue);
					} else if (fieldKey.equals("")) {
						this.polygonMode = Integer.parseInt(fieldValue);
					} else if (fieldKey.equals("")) {
						this.transparency = Float.parseFloat(fieldValue);
					} else if (fieldKey.equals("")) {
						// Colors are three space-separated integers, for example "128 64 0" giving
						// Color(128, 64, 0); any other token count leaves the color unchanged, and
						// a component outside 0–255 makes the Color constructor throw
						// IllegalArgumentException.
						tokens = fieldValue.split(" ");
						if (tokens != null && tokens.length == 3) {
							this.ambientColor = new Color(Integer.parseInt(tokens[0].trim()), Integer.parseInt(tokens[1].trim()), Integer.parseInt(tokens[2].trim()));
						}
					} else if (fieldKey.equals("")) {
						tokens = fieldValue.split(" ");
						if (tokens != null && tokens.length == 3) {
							this.diffuseColor = new Color(Integer.parseInt(tokens[0].trim()), Integer.parseInt(tokens[1].trim()), Integer.parseInt(tokens[2].trim()));
						}
					} else if (fieldKey.equals("")) {
						tokens = fieldValue.split(" ");
						if (tokens != null && tokens.length == 3) {
							this.emissiveColor = new Color(Integer.parseInt(tokens[0].trim()), Integer.parseInt(tokens[1].trim()), Integer.parseInt(tokens[2].trim()));
						}
					} else if (fieldKey.equals(strings[58])) {
						tokens = fieldValue.split(" ");
						if (tokens != null && tokens.length == 3) {
							this.specularColor = new Color(Integer.parseInt(tokens[0].trim()), Integer.parseInt(tokens[1].trim()), Integer.parseInt(tokens[2].trim()));
						}
					} else if (fieldKey.equals(strings[48])) {
						this.shininess = Float.parseFloat(fieldValue);
					} else if (fieldKey.equals(strings[28])) {
						this.lighting = Integer.parseInt(fieldValue);
					} else if (fieldKey.equals("")) {
						if (keepTextureInfo) {
							this.textureNodeName = fieldValue;
						}
					} else if (fieldKey.equals("")) {
						if (keepTextureInfo) {
							// A non-null texturesLocation overrides the path stored in the text,
							// so textures can be redirected to a local folder while the file name
							// still comes from the text.
							this.texturePath = texturesLocation != null ? texturesLocation : Paths.get(fieldValue);
						}
					} else if (fieldKey.equals(strings[5])) {
						if (keepTextureInfo) {
							this.textureFile = Paths.get(fieldValue);
						}
					}
				}
			} else {
				// a single value is stored as it is
				String s1 = split[0];
				if (key.equals("")) {
					this.lineSpec = s1;
				} else if (key.equals("")) {
					this.pointSpec = s1;
				} else if (key.equals("")) {
					this.polygonSpec = s1;
				} else if (key.equals("")) {
					this.transparencySpec = s1;
				} else if (key.equals("")) {
					this.label = s1;
				} else if (key.equals("")) {
					if (keepTextureInfo) {
						this.textureName = s1;
					}
				}
			}
		}
	}

	/**
	 * Adapts the array form to the list form that the constructor's text goes through.
	 */
	private void parseLines(String[] lines, boolean keepTextureInfo, @Nullable Path texturesLocation) {
		if (CollectionUtil.isEmpty(lines)) {
			return;
		}
		parseLines(Arrays.asList(lines), keepTextureInfo, texturesLocation);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Clears polygonSpec so that toLines writes these numeric values instead of an older spec.
	 */
	public void setPolygon(boolean backFaceNormalFlip, int cullFace, int polygonMode) {
		polygonSet = true;
		polygonSpec = null;
		this.backFaceNormalFlip = backFaceNormalFlip;
		this.cullFace = cullFace;
		this.polygonMode = polygonMode;
	}

	/**
	 * Like setPolygon, drops any transparency spec so that the number is written.
	 */
	public void setTransparency(float transparency) {
		transparencySet = true;
		transparencySpec = null;
		this.transparency = transparency;
	}

	public void setAmbientColor(float r, float g, float b) {
		this.ambientColor = new Color(r, g, b);
	}

	public void setDiffuseColor(float r, float g, float b) {
		this.diffuseColor = new Color(r, g, b);
	}

	public void setSpecularColor(float r, float g, float b) {
		this.specularColor = new Color(r, g, b);
	}

	public void setShininess(float shininess) {
		this.shininess = shininess;
	}

	public void setTexture(String nodeName, Path path, Path file) {
		this.textured = true;
		this.textureNodeName = nodeName;
		this.texturePath = path;
		this.textureFile = file;
	}

	/**
	 * Writes the name line first, then one line per set group in a fixed order (line, point,
	 * polygon, transparency, texture), and always ends with either the label line or a material
	 * line; float values pass through CollectionUtil.round before they are written.
	 */
	public List<String> toLines() {
		List<String> lines = new ArrayList<>();
		String nameValue = name != null ? name : "";
		lines.add(strings[20] + nameValue);
		if (this.lineWidthSet) {
			if (!CollectionUtil.isEmpty(lineSpec)) {
				lines.add(strings[26] + lineSpec);
			} else {
				float lineWidth = CollectionUtil.round(this.lineWidth);
				lines.add(strings[12] + lineWidth);
			}
		}
		if (this.pointSet) {
			if (!CollectionUtil.isEmpty(pointSpec)) {
				lines.add(strings[6] + pointSpec);
			} else {
				float pointSize = CollectionUtil.round(this.pointSize);
				lines.add(strings[44] + pointSize);
			}
		}
		if (this.polygonSet) {
			if (!CollectionUtil.isEmpty(polygonSpec)) {
				lines.add(strings[3] + polygonSpec);
			} else {
				int flip = this.backFaceNormalFlip ? 1 : 0;
				int cull = this.cullFace;
				int mode = this.polygonMode;
				lines.add(strings[33] + flip + strings[17] + cull + strings[13] + mode);
			}
		}
		if (this.transparencySet) {
			if (!CollectionUtil.isEmpty(transparencySpec)) {
				lines.add(strings[27] + transparencySpec);
			} else {
				float transparency = CollectionUtil.round(this.transparency);
				lines.add(strings[18] + transparency);
			}
		}
		// A texture name wins; otherwise one line is built from the node name, path and file, each
		// part added only when non-null, so a texture with only a file gives the prefix plus the
		// file part.
		if (this.textured) {
			if (!CollectionUtil.isEmpty(textureName)) {
				lines.add(strings[55] + textureName);
			} else {
				String line = strings[42];
				boolean hasPrevious = false;
				if (textureNodeName != null) {
					line += (hasPrevious ? "" : "") + strings[29] + textureNodeName;
					hasPrevious = true;
				}
				if (texturePath != null) {
					line += (hasPrevious ? "" : "") + strings[23] + texturePath.toString();
					hasPrevious = true;
				}
				if (textureFile != null) {
					line += (hasPrevious ? "" : "") + strings[10] + textureFile.toString();
				}
				lines.add(line);
			}
		}
		// A label replaces the whole material line; the colors, shininess and optional lighting
		// are written only when no label is set.
		if (this.label != null) {
			lines.add(strings[37] + label);
		} else {
			// Each color is written as red, green and blue integers separated by spaces, the
			// three-integer form parseLines accepts for colors; with the defaults the ambient part
			// ends in "51 51 51".
			String line = strings[52] + strings[15]
					+ ambientColor.getRed() + " " + ambientColor.getGreen() + " " + ambientColor.getBlue();
			line += strings[2]
					+ diffuseColor.getRed() + " " + diffuseColor.getGreen() + " " + diffuseColor.getBlue();
			line += strings[49]
					+ emissiveColor.getRed() + " " + emissiveColor.getGreen() + " " + emissiveColor.getBlue();
			line += strings[46]
					+ specularColor.getRed() + " " + specularColor.getGreen() + " " + specularColor.getBlue();
			float shininess = CollectionUtil.round(this.shininess);
			line += strings[47]
					+ shininess;
			// Lighting is added only when present, so a config with null lighting writes no
			// lighting part at all.
			if (lighting != null) {
				String lighting = String.valueOf(this.lighting);
				line += strings[1]
						+ lighting;
			}
			lines.add(line);
		}
		return lines;
	}

	/**
	 * Joins toLines with the given separator; String.join uses it literally, while the
	 * constructor's split reads its separator as a regular expression.
	 */
	public String toText(String separator) {
		List<String> lines = toLines();
		return CollectionUtil.isEmpty(lines) ? null : String.join(separator, lines);
	}

	/**
	 * Builds a new Appearance from the current fields; a non-null forcedTextureSpace replaces the
	 * stored texture path for this call only. When lighting is 1 or less, it also writes the
	 * specular color and shininess back into this object, so a later toLines shows those new
	 * values.
	 */
	public Appearance toAppearance(Spatial spatial, Path forcedTextureSpace) {
		final Appearance appearance = new Appearance();
		// Enables the same eighteen capabilities, in the same order, as createAppearance.
		appearance.setCapability(0);
		appearance.setCapability(1);
		appearance.setCapability(14);
		appearance.setCapability(15);
		appearance.setCapability(8);
		appearance.setCapability(9);
		appearance.setCapability(16);
		appearance.setCapability(17);
		appearance.setCapability(18);
		appearance.setCapability(19);
		appearance.setCapability(12);
		appearance.setCapability(13);
		appearance.setCapability(10);
		appearance.setCapability(11);
		appearance.setCapability(6);
		appearance.setCapability(7);
		appearance.setCapability(2);
		appearance.setCapability(3);
		Path texturesLocation = forcedTextureSpace != null ? forcedTextureSpace : texturePath;
		if (name != null) {
			appearance.setName(name);
		}
		if (lineWidthSet) {
			LineAttributes la = new LineAttributes();
			la.setLineWidth(lineWidth);
			appearance.setLineAttributes(la);
		}
		if (pointSet) {
			PointAttributes pa = new PointAttributes();
			pa.setPointSize(pointSize);
			appearance.setPointAttributes(pa);
		}
		if (polygonSet) {
			PolygonAttributes pa = new PolygonAttributes();
			pa.setBackFaceNormalFlip(backFaceNormalFlip);
			pa.setCullFace(cullFace);
			pa.setPolygonMode(polygonMode);
			appearance.setPolygonAttributes(pa);
		}
		if (transparencySet) {
			TransparencyAttributes ta = new TransparencyAttributes();
			ta.setTransparencyMode(0);
			ta.setTransparency(transparency);
			appearance.setTransparencyAttributes(ta);
		}
		// Texturing needs both the textured flag and a location. The texture is attached only if
		// TextureHolder returns a loaded holder that gives a texture; otherwise the Appearance is
		// built without a texture and no error is raised.
		if (textured && texturesLocation != null) {
			TextureHolder holder = TextureHolder.createFromPath(texturesLocation, textureFile);
			Texture t1 = holder != null && holder.isLoaded() ? holder.getTexture(null) : null;
			if (t1 != null) {
				// Texture coordinate generation is added only together with a texture, never on
				// its own.
				if (texCoordGeneration) {
					appearance.setTexCoordGeneration(new TexCoordGeneration());
				}
				if (textureNodeName != null) {
					t1.setName(textureNodeName);
				}
				appearance.setTexture(t1);
			}
		}
		// Worked cases: lighting 0 zeroes the specular color, sets shininess 1 and disables
		// lighting; lighting 1 zeroes the specular color but keeps lighting on; lighting 2 or null
		// changes nothing and keeps lighting on.
		if (lighting != null && lighting <= 1) {
			//makes specular color and shininess not apply
			setSpecularColor(0f, 0f, 0f);
			setShininess(1f);
		}
		// Each AWT color is converted with AppearanceFactory.colorToRgbCopy before it is given to
		// the Material.
		Material mat = new Material();
		mat.setAmbientColor(AppearanceFactory.colorToRgbCopy(ambientColor));
		mat.setEmissiveColor(AppearanceFactory.colorToRgbCopy(emissiveColor));
		mat.setDiffuseColor(AppearanceFactory.colorToRgbCopy(diffuseColor));
		mat.setSpecularColor(AppearanceFactory.colorToRgbCopy(specularColor));
		mat.setShininess(shininess);
		mat.setLightingEnable(lighting == null || lighting >= 1);
		appearance.setMaterial(mat);
		return appearance;
	}

	public void setTexturePaths(Path path, Path file) {
		this.texturePath = path;
		this.textureFile = file;
	}

	public Path getTexturePath() {
		return texturePath;
	}

	/**
	 * Copies a texture file into texturesPath under its own file name and returns the new path. It
	 * returns null when the source name is empty, the target folder is null, the source does not
	 * exist, or the copy fails; a failure is logged, not thrown.
	 */
	public static Path copyTextureFile(String original, Path texturesPath) {
		if (CollectionUtil.isEmpty(original) || texturesPath == null) {
			return null;
		}
		File file = new File(original);
		if (!file.exists()) {
			return null;
		}
		Path copy = texturesPath.resolve(file.getName());
		try {
			// The target folder is created first, so copying into a textures folder that does not
			// exist yet still works.
			FileHelpers.ensureDirectory(texturesPath);
			FileUtils.copyFile(new File(original), copy.toFile());
			return copy;
		} catch (Exception e) {
			Log.logger.error(strings[30] + original + strings[54] + copy);
			return null;
		}
	}

	/**
	 * Plain map lookup; a missing key gives null, which callers pass on as an absent attribute.
	 */
	private static Object lookupValue(String colorKey, Map<String, ?> map) {
		return map.get(colorKey);
	}

	/**
	 * Searches the keys in array order and returns the value of the first key present; a key
	 * mapped to null still ends the search and gives null.
	 */
	private static Object findFirstValue(String[] keys, Map<String, ?> map) {
		for (int i = 0; i < keys.length; i++) {
			if (map.containsKey(keys[i])) {
				return map.get(keys[i]);
			}
		}
		return null;
	}

	/**
	 * Same priority search as findFirstValue but returns the matched key, so the key can be
	 * written into a style string and looked up again later.
	 */
	private static String findFirstKey(String[] keys, Map<String, ?> map) {
		for (int i = 0; i < keys.length; i++) {
			if (map.containsKey(keys[i])) {
				return keys[i];
			}
		}
		return null;
	}

	/**
	 * Builds a fresh Appearance from a newline-separated style string whose lines name entries in
	 * the given maps, falling back to the parameters for built-in line widths, the shared
	 * RenderingAttributes and explicit RGB materials. Lines with fewer than two parts are skipped,
	 * and parts after the second are ignored. Unknown keys do nothing, and a later line for the
	 * same key replaces an earlier one.
	 */
	public static Appearance createAppearance(String styleString, Map<String, TransparencyAttributes> transparencyMap, Map<String, PolygonAttributes> polygonMap, Map<String, LineAttributes> lineMap, Map<String, PointAttributes> pointMap, Map<String, Material> materialMap, LineAttributes defaultLines, RenderingAttributes sharedRenderingAttributes, float thickLineWidth, float mediumLineWidth, float thinLineWidth, float normalShininess) {
		Appearance appearance = new Appearance();
		appearance.setCapability(0);
		appearance.setCapability(1);
		appearance.setCapability(14);
		appearance.setCapability(15);
		appearance.setCapability(8);
		appearance.setCapability(9);
		appearance.setCapability(16);
		appearance.setCapability(17);
		appearance.setCapability(18);
		appearance.setCapability(19);
		appearance.setCapability(12);
		appearance.setCapability(13);
		appearance.setCapability(10);
		appearance.setCapability(11);
		appearance.setCapability(6);
		appearance.setCapability(7);
		appearance.setCapability(2);
		appearance.setCapability(3);
		String[] specs = styleString.split("\n");
		for (String spec : specs) {
			String[] split = spec.trim().split(strings[32]);
			if (split != null && split.length >= 2) {
				String key = split[0].trim();
				String value = split[1].trim();
				if (key.equals("")) {
					if (value.equals("") || value.equals(strings[0]) || value.equals(strings[7])) {
						// The default line attributes are cloned, so setting the width here never
						// changes the shared defaultLines object that other appearances use.
						LineAttributes lineAttributes2 = (LineAttributes) defaultLines.cloneNodeComponent(true);
						if (value.equals(strings[0])) {
							lineAttributes2.setLineWidth(mediumLineWidth);
						} else if (value.equals(strings[7])) {
							lineAttributes2.setLineWidth(thinLineWidth);
						} else {
							lineAttributes2.setLineWidth(thickLineWidth);
						}
						appearance.setLineAttributes(lineAttributes2);
					} else if (!value.equals("")) {
						// Named line attributes are shared from the map, not copied, and are
						// applied only when found.
						LineAttributes lineAttributes = (LineAttributes) lookupValue(value, lineMap);
						if (lineAttributes != null) {
							appearance.setLineAttributes(lineAttributes);
						}
					}
				} else if (key.equals("")) {
					if (!value.equals("") && !value.equals("") && !value.equals(strings[0])
							&& !value.equals(strings[7]) && !value.equals(strings[60])) {
						// Unlike the line case, the looked-up point attributes are applied even
						// when absent, which sets null; the polygon lookup below behaves the same
						// way.
						appearance.setPointAttributes((PointAttributes) lookupValue(value, pointMap));
					}
				} else if (key.equals("")) {
					if (!value.equals("")) {
						appearance.setPolygonAttributes((PolygonAttributes) lookupValue(value, polygonMap));
					}
				} else if (key.equals("")) {
					if (!value.equals("")) {
						appearance.setRenderingAttributes(sharedRenderingAttributes);
					}
				} else if (key.equals("")) {
					// For one value, the looked-up transparency is applied only when it is fully
					// opaque or fully transparent (0 or 1); any other value applies the lookup
					// result directly, null included.
					TransparencyAttributes ta = (TransparencyAttributes) lookupValue(value, transparencyMap);
					if (value.equals("")) {
						if (ta != null && (ta.getTransparency() == 0 || ta.getTransparency() == 1f)) {
							appearance.setTransparencyAttributes(ta);
						}
					} else {
						appearance.setTransparencyAttributes(ta);
					}
				} else if (key.equals("")) {
					// An explicit color is read as three integers after the prefix and turned into
					// a new Material with normalShininess; otherwise the value names a shared
					// Material in materialMap. Fewer than three parts throws
					// ArrayIndexOutOfBoundsException, and a part that is not a number throws
					// NumberFormatException.
					if (value.startsWith(strings[36])) {
						value = value.substring(strings[43].length()).trim();
						String[] colors = value.split("");
						int red = Integer.parseInt(colors[0].trim());
						int green = Integer.parseInt(colors[1].trim());
						int blue = Integer.parseInt(colors[2].trim());
						appearance.setMaterial(AppearanceFactory.createMaterial(red, green, blue, normalShininess));
					} else {
						appearance.setMaterial((Material) lookupValue(value, materialMap));
					}
				}
			}
		}
		return appearance;
	}

	/**
	 * Gives the appearance a default Material in the given color when it has none; otherwise it
	 * passes the existing Material to AppearanceFactory.applyMaterialColors instead of replacing
	 * it. Returns the same appearance.
	 */
	public static Appearance applyMaterial(@NotNull Appearance appearance, @NotNull RgbColor rgb) {
		if (appearance.getMaterial() == null) {
			appearance.setMaterial(AppearanceFactory.createDefaultMaterial(rgb));
		} else {
			Material material = appearance.getMaterial();
			AppearanceFactory.applyMaterialColors(material, rgb);
		}
		return appearance;
	}

	/**
	 * Converts the AWT color to an RgbColor and hands the work to applyMaterial.
	 */
	public static Appearance applyColor(@NotNull Appearance appearance, @NotNull Color color) {
		return applyMaterial(appearance, AppearanceFactory.colorToRgbCopy(color));
	}

	/**
	 * Composes a style string for createAppearance by picking, for each attribute group, the most
	 * specific key present in the matching map. When no key matches, the line and point specs fall
	 * back by colorKey, the transparency spec depends on the suffix and the spatial's state, and
	 * the material becomes an explicit RGB label from AppearanceFactory.resolveRgb. The specs are
	 * collected in a throwaway AppearanceConfig and written out through toText with newlines, the
	 * separator createAppearance splits on.
	 */
	public static String buildStyleString(ColorKey colorKey, String prefix, String suffix, boolean darkBackground, String bottomColorString, Color color, Spatial s, boolean isOpaque, Map<String, TransparencyAttributes> transparencyMap, Map<String, PolygonAttributes> polygonMap, Map<String, LineAttributes> lineMap, Map<String, PointAttributes> pointMap, Map<String, Material> materials) {
		// Candidate keys run from most to least specific: prefix with color key name and suffix,
		// prefix with color key name, prefix with suffix, then prefix alone.
		String key1 = prefix + "" + Application.getColorKeyName(colorKey) + "" + suffix;
		String key2 = prefix + "" + Application.getColorKeyName(colorKey);
		String key3 = prefix + "" + suffix;
		String key4 = prefix;
		String[] keys = new String[] { key1, key2, key3, key4 };
		AppearanceConfig dummy = new AppearanceConfig();
		String lineType = findFirstKey(keys, lineMap);
		if (lineType == null) {
			switch (colorKey) {
			case SELECTED:
				lineType = strings[40];
				break;
			case SELECTED_VERTEX:
				lineType = strings[7];
				break;
			case HOVERED:
				lineType = strings[57];
				break;
			default:
				lineType = "";
			}
		}
		dummy.setLineSpec(lineType);
		String vt1 = findFirstKey(keys, pointMap);
		if (vt1 == null) {
			switch (colorKey) {
			case SELECTED:
				vt1 = strings[7];
				break;
			case SELECTED_VERTEX:
				vt1 = strings[16];
				break;
			case HOVERED:
				vt1 = strings[0];
				break;
			default:
				vt1 = "";
			}
		}
		dummy.setPointSpec(vt1);
		vt1 = findFirstKey(keys, polygonMap);
		if (vt1 == null) {
			vt1 = "";
		}
		dummy.setPolygonSpec(vt1);
		if (strings[8].equals(suffix)) {
			if (colorKey == ColorKey.UNSELECTED) {
				vt1 = strings[24];
			} else {
				vt1 = strings[9];
			}
		} else {
			vt1 = findFirstKey(keys, transparencyMap);
		}
		// For a spatial that is not opaque and lacks the checked flag, a mapped transparency other
		// than 1 overrides the spec chosen above.
		if (s != null && !s.hasFlag(strings[4]) && !isOpaque) {
			TransparencyAttributes ta = (TransparencyAttributes) findFirstValue(keys, transparencyMap);
			if (ta != null && ta.getTransparency() != 1f) {
				vt1 = "";
			}
		}
		if (vt1 == null) {
			vt1 = "";
		}
		dummy.setTransparencySpec(vt1);
		vt1 = findFirstKey(keys, materials);
		// SELECTED_VERTEX always gets an explicit color, even when the map holds a material key.
		if (vt1 == null || colorKey == ColorKey.SELECTED_VERTEX) {
			Color3f c3 = AppearanceFactory.resolveRgb(colorKey, darkBackground, prefix, color, s);
			// Components in the range 0–1 are scaled to 0–255 by truncation; for example, 0.5
			// gives 127 and 1.0 gives 255.
			int r = (int) (255 * c3.x);
			int g = (int) (255 * c3.y);
			int b = (int) (255 * c3.z);
			vt1 = strings[14] + r + "" + g + "" + b;
		}
		dummy.setLabel(vt1);
		dummy.setTextureName("");
		return dummy.toText("\n");
	}

	/**
	 * Builds a textured config with back-face normal flip, no culling and filled polygons, plus
	 * transparency 1 when isTransparency is true. The whole file path becomes the texture path
	 * with no separate file, and its string form is also used as the texture node name;
	 * textureFilePath must be non-null because Paths.get rejects null.
	 */
	public static AppearanceConfig create(String name, boolean isTransparency, String textureFilePath) {
		AppearanceConfig cfg = new AppearanceConfig();
		if (isTransparency) {
			cfg.setTransparency(1);
		}
		cfg.setPolygon(true, PolygonAttributes.CULL_NONE, PolygonAttributes.POLYGON_FILL);
		cfg.setName(name);
		Path f1 = Paths.get(textureFilePath);
		cfg.setTexture(f1.toString(), f1, null);
		return cfg;
	}

	static {
		// Fills the 61-entry table used across the class in two passes over embedded data. Each
		// pass XORs every character with its key combined with a mask that cycles through seven
		// values, and reads the next chunk's length from the character that follows the current
		// chunk.
		String[] decoded = new String[61];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 2;
		int position = -1;
		int key = 32;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 104;
					break;
				case 5:
					mask = 39;
					break;
				default:
					mask = 11;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Moving past a chunk lands on its length character; when the data runs out, the pass
			// ends.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// second block of encoded strings
			data = "";
			dataLength = data.length();
			// The second pass starts again with a fresh position, first chunk length and key, and
			// lastBlock stops the loop after it.
			chunkLength = 22;
			position = -1;
			key = 80;
			lastBlock = true;
		}
		// The constants are assigned only after the table is complete, because each one is an
		// entry of it.
		strings = decoded;
		KEY_VALUE_SEP = strings[56];
		FORMAT_TERM = strings[34];
		FORMAT_MARKER = strings[45];
		FORMAT_LABEL = strings[19];
		FORMAT_WORD = strings[41];
		FORMAT_TOKEN = strings[35];
		FORMAT_KEYWORD = strings[21];
		FORMAT_TAG = strings[11];
		// knownKeys uses seven table entries as its keys.
		knownKeys = new HashMap<>();
		knownKeys.put(strings[51], "");
		knownKeys.put(strings[50], "");
		knownKeys.put(strings[38], "");
		knownKeys.put(strings[39], "");
		knownKeys.put(strings[59], "");
		knownKeys.put(strings[22], "");
		knownKeys.put(strings[53], "");
	}
	
}
