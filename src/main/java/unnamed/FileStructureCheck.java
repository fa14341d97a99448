package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Vector3;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileStructureCheck extends BaseTask {
	public static String[] shortHeaders;
	public static String[] longHeaders;

    private static final String[] strings;
    public static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
    private static String reportTitle;
    private static String loadingLabel;
    private static String reportHeader;
    private static String successLabel;
    private static String successDetail;
    private static String mismatchLabel;
    private static String errorLabel;
    private static String emptyMessage;
    private static String countLabel;
    private static String reportFooter;

    private @Nullable Account workspace;
	private @NotNull Check currentCheck;
	private @NotNull Context logger;
	private StringBuilder report;

	private Check[] checks;

	static {
		/* Unpack the string table: each packed text is a series of length-prefixed, encoded chunks */
		String[] decoded = new String[49];
		int count = 0;

		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u0007';
		int pos = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + chunkLength), 33);
			pos += chunkLength;
			if (pos >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}

		packed = "";
		packedLength = packed.length();
		chunkLength = '\u0012';
		pos = -1;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos + chunkLength), 42);
			pos += chunkLength;
			if (pos >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}

		strings = decoded;
	}

	static {
		shortHeaders = new String[]{strings[4], strings[40], "", "", "", strings[1], strings[30], strings[41]};
		longHeaders = new String[]{
			strings[14],
			strings[37],
			strings[6],
			strings[31],
			strings[0],
			strings[2],
			strings[12],
			strings[25],
			strings[42],
			strings[34],
			strings[3],
			strings[32],
			strings[19],
			strings[13],
			strings[21],
			strings[43],
            strings[46],
			strings[18],
			strings[27],
			strings[15],
			strings[17],
		};
		reportTitle = strings[7];
		loadingLabel = strings[5];
		reportHeader = strings[33];
		successLabel = strings[26];
		successDetail = strings[35];
		mismatchLabel = strings[20];
		errorLabel = strings[29];
		emptyMessage = strings[39];
		countLabel = strings[38];
		reportFooter = strings[10];
	}

	/* XORs each character with the key and a position-dependent mask */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 9;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 7;
					break;
			}
			chars[j] = (char) (chars[j] ^ (key ^ mask));
			j++;
		} while (j < chars.length);
		return new String(chars).intern();
	}

	public FileStructureCheck(@Nullable Account workspace, @Nullable Context logger) {
		checks = new Check[] {
			CheckFactory.create(CheckType.PATH, strings[44], this::getPath, this::updatePath, button -> ButtonState.ENABLED),
			CheckFactory.create(CheckType.STRING_LOG, strings[16], this::getLogText, this::setPath, button -> ButtonState.ENABLED)
		};
		this.workspace = workspace;
		this.report = new StringBuilder();
		currentCheck = checks[1];
        if (logger == null) {
            this.logger = new Context();
			return;
        }

        this.logger = logger;
	}

	public FileStructureCheck() {
		this(null, null);
	}

	private void parseAll(Account workspace, String[][] rows, List<Record> records) throws ParseException {
		for(String[] row : rows) {
			Record record = parseRecordIn(workspace, row);
			if(record != null)
				records.add(record);
		}
	}

	private void finishRecords(Account workspace, List<Record> records) {
		BaseConfig config = workspace != null ? workspace.getModel().getActiveConfig() : null;
		DocumentNode root = config != null
						  ? config.getRoot()
						  : null;
		for(Record record : records) {
			final String value = (String) record.getProperty(strings[48]);
			final String[] split = CollectionUtil.isEmpty(value) ? new String[0] : value.split("");
			final DocumentNode match = root != null
									 ? root.find(split, true, true, true, true)
									 : null;
			record.removeProperty(strings[48], false);
			final BaseConfig baseConfig = selectNode(root, match);
			record.setConfig(baseConfig, null);
		}
		if (root != null)
			root.getListeners().fireChange(ChangeType.STRUCTURE_MODIFIED, root, false, null);
	}

	@Nullable
	private BaseConfig selectNode(@Nullable final DocumentNode root, @Nullable final DocumentNode match) {
		if (root == null)
			return null;
		return match != null ? match.getConfig() : root.getConfig();
	}

	private Record parseRecordIn(Account workspace, String[] cells) throws ParseException {
		final StringBuilder description = new StringBuilder();
		final String name;
		final String deviceId;
		final double x;
		final double y;
		final double z;
		final String category;
		final String link;
		if (cells.length == 8) {
			String[] parts = cells[0].trim().split("");
			name = parts[parts.length - 1];
			deviceId = cells[1].trim();
			x = toDouble(cells[2].trim());
			y = toDouble(cells[3].trim());
			z = toDouble(cells[4].trim());
			category = cells[5].trim();
			link = cells[6].trim();
			description.append(cells[7].trim());
		} else if (cells.length == 21) {
			name = cells[0].trim();
			deviceId = cells[2].trim();
			description.append(cells[16].trim());
			link = cells[17].trim();
			x = toDouble(cells[3].trim());
			y = toDouble(cells[4].trim());
			z = toDouble(cells[5].trim());
			category = cells[19].trim();
		} else {
			appendReport(cells);
			return null;
		}

		final Vector3 vector3;
		final Record record;
		if (workspace != null) {
			vector3 = workspace.transformPoint(x, y, z, true);
		} else {
			vector3 = new Vector3(x, y, z);
		}
		record = workspace != null
				 ? new Record(Application.getInstance(), workspace)
				 : new Record();

		final Date date = new Date();
		record.setCreated(date);
		record.setModified(date);

		record.setName(name, false);
		record.setPosition(vector3, null, false);
		record.setDescription(description.toString(), false, false);
		record.setLink(new FileOpener(link, URI.class), false);
		record.setCategory(category, false, true);
		record.setProperty(strings[36], deviceId, false);

		return record;
	}

	public Record parseRecord(String[] cells) throws ParseException {
		return parseRecordIn(null, cells);
	}

	/* Handle improper rows */
	private void appendReport(String[] cells) {
		String row = String.join("", cells);

		StringBuilder rowReport = new StringBuilder();
		rowReport.append("\n").append(Messages.get(reportHeader)).append(cells[0].trim()).append("\n");
		rowReport.append(Messages.get(reportFooter)).append("\n").append(row).append("\n");

		report.append(rowReport);
	}

	private double toDouble(@Nullable String s) {
		return FloatParser.parse(s, 0.0).doubleValue();
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.BaseTask#setPath(java.lang.String)
	 */
	@Override
	public boolean setPath(String taskName) {
		final String name = text;
		super.setPath(taskName);
		notifyChanged(currentCheck, name);
		return true;
	}

	private boolean runCheck() {
		Path path = getPath();
		CsvFile csv = CsvFile.read(path);

		logger.log(Messages.get(loadingLabel), path.toString());

		/* Initialize output */
		List<Record> records = new ArrayList<>();

		/* Read the file rows */
		if(hasNoRows(csv))
			return false; /* Quit due to lack of rows */

		String[][] rows = csv.getRows();
		List<String> headerRow = csv.getHeader();

		boolean headersMatch = (
			!matchHeaders(headerRow, shortHeaders, longHeaders, logger)
		) ? false : true;

		/* Quit due to mismatch */
		if (!headersMatch)
			return false;

		/* Parse the rows */
		try {
			this.parseAll(workspace, rows, records);
		} catch (ParseException e) {
			logger.log(Messages.get(errorLabel), e.toString());
			e.printStackTrace();
		}

		if (!records.isEmpty()) {
			finishRecords(workspace, records);
		}

		/* Report success */
		logger.log(Messages.get(countLabel), Integer.toString(records.size()));
		if (!CollectionUtil.isBlank(report)) {
			logger.log(Messages.get(reportTitle), report.toString());
			logger.log(Messages.get(successLabel), Messages.get(successDetail));
		}

		return true;
	}

	public boolean
	matchHeaders(
		final List<String> headerRow,
		final String[] headers1,
		final String[] headers2,
		final Context logger
	) {
		/* Compare headers */
		if(headerRow.size() == shortHeaders.length) {
			return checkValues(headerRow, headers1, logger);

		} else if(headerRow.size() == longHeaders.length) {
			/* Compare the headers in a different order */
			final String[] headerRowSorted = new String[headers2.length];
			for (int i = 0; i < headers2.length; i++) {
				if (headerRow.contains(headers2[i])) {
					headerRowSorted[i] = headerRow.get(headerRow.indexOf(headers2[i]));
				}
			}
			return checkValues(Arrays.asList(headerRowSorted), headers2, logger);

		} else {
			logger.log(Messages.get(successLabel), Messages.get(successDetail));
			return false;
		}
	}

	private boolean checkValues(final List<String> headerRowSorted, final String[] expectedHeaders, final Context logger) {
		/* Compare the headers */
		boolean headersMatch = true;
		for(int i = 0; i < expectedHeaders.length; i++) {
			if(!CollectionUtil.matches(headerRowSorted.get(i), expectedHeaders[i], true)) {
				/* Report the header mismatch */
				logger.log(Messages.get(mismatchLabel), expectedHeaders[i]);
				headersMatch = false;
			}
		}
		if(!headersMatch)
			logger.log(Messages.get(successLabel), Messages.get(successDetail));
		return headersMatch;
	}

	private boolean hasNoRows(CsvFile csv) {
		boolean noRows = CollectionUtil.isEmptyArray(csv.getRows());
		if(noRows) {
			logger.log(Messages.get(errorLabel), Messages.get(emptyMessage));
		}
		return noRows;
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.BaseTask#execute()
	 */
	@Override
	protected boolean execute() {
		/* Clear the log panel */
		logger.clear();

		boolean result = runCheck();

		publishResult();
		return result;
	}

	private void publishResult() {
		Messages title = new Messages(strings[22]);
		Messages detail = new Messages(strings[24]);

		Application.getInstance().showReport(title, detail, logger.getEntries());
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.BaseTask#updateSolutions()
	 */
	@Override
	protected void updateSolutions() {
		final Path path = getPath();
		final List<Messages> possibleSolutions = new ArrayList<>();

		if(isBusy()) {
			possibleSolutions.add(new Messages(strings[45]));
		} else {
			if (!isPathSet())
				possibleSolutions.add(new Messages(strings[9], path));
			else if (!ReportExporter.DEFAULT_FIELD_TYPE.canAccess(path))
				possibleSolutions.add(new Messages(strings[11], path));
			possibleSolutions.add(new Messages(strings[23]));
		}

		/* Write the descriptions vertically */
		final String writtenSolutions = possibleSolutions.stream().map(Messages::toString)
			.collect(Collectors.joining("\n"));

		setPath(writtenSolutions);
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.BaseTask#getChecks()
	 */
	@Override
	public Stream<Check> getChecks() {
		return Stream.of(this.checks);
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.BaseTask#getTitle()
	 */
	@Override
	public String getTitle() {
		return strings[8];
	}

	/*
	 * (non-Javadoc)
	 * @see unnamed.BaseTask#getCategory()
	 */
	@Override
	protected String getCategory() {
		return strings[28];
	}

	@Override
	protected String getSummary() {
		return strings[47];
	}
}
