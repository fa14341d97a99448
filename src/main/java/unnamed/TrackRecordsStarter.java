package unnamed;

/** Opens the records frame of the first track of the open document's takes (of a new take's, when there is none). */
class TrackRecordsStarter implements Runnable {

	@Override
	public void run() {
		final MainWindow3 window = MainWindow3.getInstance() != null ? MainWindow3.getInstance() : new MainWindow3("");
		final Guard document = window.getController();
		if (document.getEntities().isEmpty()) {
			final Employee take = new Employee("");
			take.setDetails(new Track(take));
			document.addEmployee(take);
		}
		new SettingsPanel("", window, document.getEntities().get(0)).setVisible(true);
	}
}
