package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import gpu.bench.ClContext;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

/*!
 * <p>
 *  Lancement de l'application avec ses paramètres en ligne de commande
 * </p>
 */
public class Launcher extends LauncherBase {

	/*!
	 * <p>
	 *  L'ensemble des paramètres de lancement
	 * </p>
	 */
	public static final String strings, modeKey, verboseKey, platformKey, noGuiKey, languageKey, skipKey, checkUpdateKey, javaCheckKey, helpKey,
			evalKey, logLevelKey, silentKey, nameKey, sessionKey, scriptKey, outputDirKey;
	private static final String launchKey;

	/*!
	 * <p>
	 *  Nom du fichier marqueur de l'application,
	 *  ainsi qu'un drapeau démontrant si la préparation de la version runtime
	 *  peut être ignorée
	 * </p>
	 */
	private static String lockFileName;
	private static boolean skipChecks;

	/*!
	 * <p>
	 *  Type des fichiers de verrou
	 * </p>
	 */
	public static final FileType lockFileType;

	/*!
	 * <p>
	 *  Table des textes déchiffrés
	 * </p>
	 */
	private static final String[] texts;

	static {

		/* déchiffrer la table des textes, segment par segment */
		final String[] decoded = new String[195];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0002';
		int position = -1;
		int key = 108;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			final char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 88;
						break;
					case 1:
						mask = 50;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 29;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}

			/* passer au second bloc chiffré */
			data = "";
			dataLength = "".length();
			segmentLength = '\t';
			position = -1;
			key = 55;
			lastBlock = true;
		}
		texts = decoded;

		/* charger la liste de paramètres */
		outputDirKey = texts[107];
		javaCheckKey = texts[29];
		logLevelKey = texts[40];
		checkUpdateKey = texts[169];
		nameKey = texts[150];
		silentKey = texts[120];
		verboseKey = texts[81];
		launchKey = texts[39];
		noGuiKey = texts[127];
		evalKey = texts[143];
		helpKey = texts[30];
		sessionKey = texts[75];
		modeKey = texts[38];
		skipKey = texts[98];
		languageKey = texts[42];
		scriptKey = texts[16];
		strings = texts[27];
		platformKey = texts[183];

		/* fichier marqueur de l'application */
		Launcher.lockFileName = IconResources.getBasePath();
		Launcher.skipChecks = false;
		lockFileType = new SimpleFileType(texts[108]);
	}

	/*!
	 * <p>
	 *  Accès au gestionnaire de communications avec le client
	 * </p>
	 */
	protected static RemoteViewerBridge client;

	protected static RemoteViewerBridge getClient() {
		if (Launcher.client == null) {
			Launcher.client = new RemoteViewerBridge();
		}
		return Launcher.client;
	}

	/*!
	 * <p>
	 *  Références de l'application en cours d'exécution
	 * </p>
	 */
	private static Launcher app;

	/*!
	 * <p>
	 *  Flag si la transmission à une autre instance est activée
	 * </p>
	 */
	private static boolean remoteEnabled;

	/*!
	 * <p>
	 *  Initialisation de l'instance
	 * </p>
	 */
	protected Launcher() {
		super();
		Launcher.app = this;
	}

	/**
	 * Lancement de l'application
	 *
	 * @param args   les paramètres par ligne de commande
	 *
	 */
	public static void main(final String[] args) {
		launch(new Launcher(), args);
	}

	/**
	 * Mettre fin à l'application avec un code donné
	 *
	 * @param  status  code de sortie
	 */
	@Override
	protected void exitWithStatus(final ExitStatus status) {
		if (status != ExitStatus.SUCCESS) {
			if ((status == ExitStatus.USER_ABORT) || (status == ExitStatus.LICENCE_REJECTED) || (status == ExitStatus.NOTALLOAWED_BYADMIN)) {
				Launcher.deleteLockFile();
			}
			System.exit(status.ordinal());
		}
	}

	/**
	 * Application en mode console ou en mode graphique interactive, selon les paramètres
	 *
	 * @param  args  les paramètres de la ligne de commande
	 * @return une instance de AppContext
	 */
	@Override
	protected AppContext createApp(final String[] args) {

		/* initialiser les LOG traces de l'application */
		this.initLogging();

		if (BatchAppContext.accepts(args)) {
			return new BatchAppContext();
		}

		/* cas du mode Console, sinon le contexte par défaut */
		final Supplier<AppContext> defaultFactory = AppContext::new;
		final Supplier<?> factory = ConsoleInteraction.forArgs(args);
		if (factory != null) {
			return (AppContext) factory.get();
		}
		return defaultFactory.get();
	}

	/**
	 * Lancer l'application
	 *
	 * @param  app  l'instance à démarrer
	 * @param  args  les paramètres du lancement
	 * @return le code de sortie de l'application
	 */
	@Override
	protected ExitStatus runApplication(final Application app, final String[] args) {

		app.initialize();
		Path project = null;

		/* lire les informations de l'application depuis les ressources */
		if (BuildFlags.isDevBuild()) {
			try {

				/* charger la liste des divers fichiers de propriétés */
				final Properties buildProps = new Properties();
				buildProps.load(this.getClass().getClassLoader() //
						.getResourceAsStream(texts[41]));
				final Properties appProps = new Properties();
				appProps.load(Application.class.getClassLoader() //
						.getResourceAsStream(texts[20]));
				final Properties customProps = new Properties();
				customProps.load(this.getClass().getClassLoader() //
						.getResourceAsStream(texts[59]));

				BuildInfo.loadBuildProperties(appProps, buildProps, customProps);
			} catch (final IOException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}

		/* sinon, lire les informations du fichier de distribution */
		else {
			try {
				final URI uri = Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
				System.out.println(texts[78] + uri);
				final File appFile = Paths.get(uri).toFile();
				System.out.println(texts[162] + appFile + "");

				/* lire le manifeste du jar à partir de la localisation du fichier */
				try (JarFile jarFile = new JarFile(appFile)) {
					BuildInfo.readManifest(jarFile.getManifest());
				} catch (final IOException e) {
					Log.logger.debug(Log.stackTrace(e));
				}

			} catch (final URISyntaxException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}

		/* montrer la ligne de commande */
		System.out.println(texts[95] + String.join(texts[123], args));

		/* rechercher un chemin de projet en paramètre */
		if ((args != null) && (args.length > 0)) {
			for (int i = 0; i < args.length; i++) {
				final String option = args[i].toLowerCase();
				if (option.equals(texts[135]) && i + 1 < args.length) {
					System.out.println(texts[67]);
					project = Paths.get(args[++i]).toAbsolutePath();
				}

				/* demander la version */
				else if (option.equals(texts[157])) {
					System.out.println(texts[159] + BuildInfo.getBuildInfo() + texts[184] + BuildInfo.getBuildDate());
					return ExitStatus.SUCCESS;
				}
			}
		}

		System.out.println(texts[35]);
		Log.startTime = Log.now();

		/* lancer selon les paramètres depuis la ligne de commande */
		try {
			return this.runProject(app, args, project);
		} catch (final Exception e) {
			if (Log.logger != null) {
				Log.logger.error(Log.stackTrace(e));
			} else {
				System.err.println(Log.stackTrace(e));
			}
			app.showDialog(new Messages(texts[185], Log.stackTrace(e)),
					new Messages(texts[175]), MessageType.ERROR, null);
			return ExitStatus.FAILED;
		}
	}

	/**
	 * Lancer l'exécution d'un projet
	 *
	 * @param  app  l'application de base à utiliser
	 * @param  args  les paramètres du lancement
	 * @param  project  le projet à lancer
	 */
	@SuppressWarnings("resource")
	private ExitStatus runProject(final Application app, final String[] args, final Path project) {

		/* gérer la configuration */
		final Config config;

		/* lire et filtrer dans la liste des paramètres */
		Map<String, String> params = Launcher.parseArgs(args);

		/* lire et préparer la session */
		final AppSession session = AppSession.getInstance();

		if (params.containsKey(launchKey)) {
			app.setOption(Boolean.parseBoolean(params.get(launchKey)));
		}

		/* appliquer la clé de session */
		if (params.containsKey(sessionKey)) {
			session.setSessionKey(params.get(sessionKey));
		}

		if (params.containsKey(outputDirKey) && params.containsKey(strings) && BatchAppContext.accepts(args)) {
			AppProject.create(Paths.get(params.get(strings)), true);
		}

		/* réglages régionaux */
		Localizer.initialize();

		ShaderSetter.configure();

		Log.logger.info(texts[134]);

		/* tester la présence d'une autre instance de l'application */
		if (!this.checkRemote(params)) {
			Log.logger.info(texts[167]);
			return ExitStatus.SUCCESS;
		}

		/* préparer le fichier de verrou */
		Launcher.preparerFichierVerrou(session, app);

		/* appliquer le thème graphique */
		ThemeManager.selectTheme(ThemeManager.getTheme());

		/* préparer le projet dans la configuration */
		this.initProject(project, session);

		final Path work = session.getConfigPath();
		session.addPath(work, texts[72]);

		if (BuildFlags.isDevBuild()) {
			session.addPath(session.getConfigPath(), texts[182]);
		}

		/* tester si le dossier où écrire la sortie est accessible */
		if (!this.checkOutputPath(app, session)) {
			return ExitStatus.NOTALLOAWED_BYADMIN;
		}

		/* vérifier la présence du fichier porteur */
		if (!this.verifyLauncherFile(app, session)) {
			return ExitStatus.FAILED;
		}

		session.initialize();

		/* sélectionner la langue si aucune n'est définie */
		if (CollectionUtil.isEmpty(Environment.getLanguage())) {
			final String defaultLang = Locale.getDefault().getLanguage();
			if (session.isInteractive()) {
				final AppWindow langScreen = new AppWindow(null, null, defaultLang);
				langScreen.setVisible(true);
				if (langScreen.confirmed) {
					Environment.setLanguage(langScreen.language);
				}
			} else {
				final LanguageBox startFrame = new LanguageBox();
				startFrame.setDefaultLanguage(defaultLang);
				Environment.setLanguage(startFrame.getLanguage());
			}
		}

		/* installer la langue */
		final Locale newLocale = new Locale(AppSession.getLanguage());
		Locale.setDefault(newLocale);
		Localizer.setLocale(newLocale);
		Locales.setLocale(newLocale);
		CollectionUtil.refresh();
		Locales.loadResources(newLocale);

		/* tracer les caractéristiques de la plateforme d'accueil */
		System.out.println(texts[3] + newLocale.getLanguage());
		final String installName = session.getInstallName();
		System.out.println(texts[92] + installName);
		System.out.println(texts[9] + session.getVersionName());
		final String userName = session.getUserName();
		System.out.println(texts[132] + userName);
		System.out.println(texts[126] + System.getenv(texts[122]));
		System.out.println(texts[191] + session.getUserName());

		config = new Config(installName, session.getMachineId());
		this.configure(session, config);

		/* installer la licence */
		final Helper licence = this.resolveLicence(session, params);
		if ((licence != null) && licence.isLoaded()) {

			/* charger un dossier ou un projet */
			final Account founded;
			if (Application.getRunOptions().isBatchMode()) {
				founded = new FolderSetup();
			} else {
				founded = app.selectAccount(params, session, config);
			}
			if (founded == null) {
				Log.logger.warn(texts[93]);
				return this.finishWithLicence(ExitStatus.USER_ABORT, licence);
			}

			if (params.containsKey(evalKey)) {
				skipChecks = Boolean.valueOf(params.get(evalKey));
			}
			if (!(App.create(founded, session, config) instanceof AppProject project1)) {
				Log.logger.info(texts[133]);
				Log.logger.error(texts[100]);
				app.showDialog(new Messages(texts[32]),
						new Messages(texts[138]), MessageType.ERROR, null);
				return this.finishWithLicence(ExitStatus.NO_PROJECT, licence);
			}

			/* tester la sécurité du projet */
			final ProjectInfo info = project1.getInfo();
			if (info == null) {
				app.showDialog(new Messages(texts[19]),
						new Messages(texts[111]), MessageType.ERROR, IconResources.getIcon());
				return this.finishWithLicence(ExitStatus.PROJECT_SECURITY, licence);
			}

			/* vérifier si la signature s'accorde */
			if (!info.accepts(session.getMachineId())) {
				app.showDialog(new Messages(texts[44]),
						new Messages(texts[10]), MessageType.ERROR, IconResources.getFallbackIcon());
				return this.finishWithLicence(ExitStatus.PROJECT_SECURITY, licence);
			}

			session.setAttribute(texts[71], info);
			final List<?> sets = info.getDataSets();
			session.setAttribute(texts[2], sets);

			session.addPath(project1.getDirectory(), texts[46]);

			final BookRecord entry = config.findEntry(userName, project1);
			if (entry != null) {
				entry.setPrefix(project1.getId());
				entry.stampNow();
				project1.setDate(entry.getDate());
			}

			/* définir le degré de détail selon les paramètres */
			Level ldepth = Level.INFO;
			if (params.getOrDefault(logLevelKey, texts[154]).equals(texts[15])) {
				Application.debugMode = true;
				ldepth = Level.DEBUG;
			}

			/*  mettre à jour la LOG avec le niveau de traces demandé */
			Application.setLogLevel(ldepth);

			/*  préparer le fichier des notes de diagnostic */
			final java.nio.file.Path diagFile = DiagnosticReport.generateReport(config, session, project1, ldepth);

			/* montrer la ligne de commande dans les LOG */
			Log.logger.info(texts[109] + String.join(texts[79], args));
			Log.logger.info(texts[181] + Application.getRuntimeInfo().toString());

			this.applyOptions(params);

			this.ensureJavaRuntime(params);

			/*  finaliser le projet */
			this.finalizeProject(session, config, project1, diagFile);

			final Path outputDir = session.getDataPath();
			config.save(project1, false, session.getUserName(), outputDir);

			FileChooser.setCurrentFile(session.getProjectPath(project1, false).toFile());

			/* installer la version runtime du projet */
			this.packageProject(args, session, config, project1);

			final DecimalFormatSymbols instance = new DecimalFormatSymbols(Locale.getDefault());
			instance.setDecimalSeparator('.');
			instance.setGroupingSeparator(' ');

			/* si cette version existe déjà, */
			if (AppSession.isDuplicate(session.getVersionPath(false))) {
				app.showDialog(new Messages(texts[115]),
						new Messages(texts[13]), MessageType.ERROR, IconResources.getIcon());
				return this.finishWithLicence(ExitStatus.DUPLICATE_PROJECT, licence);
			}

			/* vérifier la licence pour ce projet */
			final ExitStatus checkCode = this.checkLicence(app, session, licence, project1);
			if (checkCode != ExitStatus.SUCCESS) {
				return this.finishWithLicence(checkCode, licence);
			}

			/* déclarer le lancement de l'application */
			Log.logger.info(texts[140]);
			Log.logElapsed(texts[136], Log.startTime);

			/* passer à la fonction applicative pour exécuter le projet */
			Log.startTime = Log.now();
			final ExitStatus code = app.run(session, founded, params);
			if ((code == ExitStatus.SUCCESS) && (app instanceof AppContext)) {

				/* le démarrage de l'application a été réussi */
				Launcher.getClient().setListener(((AppContext) app).getRemoteService());
			}
			return code;
		}
		return ExitStatus.LICENCE_REJECTED;
	}

	/**
	 * Préparer ou importer une licence
	 *
	 * @param  session  la session en cours
	 * @param  params  les paramètres d'exécution
	 * @return la licence analysée
	 */
	private Helper resolveLicence(final AppSession session, final Map<String, String> params) {

		/* lire la licence installée */
		Helper helper = null;
		final String quote = this.readLicenceFile(session);
		if (!CollectionUtil.isEmpty(quote)) {
			helper = new Helper(session, quote);
			session.setLicence(helper);
		}

		/* importer la nouvelle licence */
		if ((helper == null) || !helper.isLoaded()) {
			final String licenceFile = this.findLicencePath(session, params);
			if (licenceFile != null) {
				helper = this.loadLicence(session, licenceFile);
			} else {
				helper = this.createDefaultLicence(session);
			}
		}
		return helper;
	}

	/**
	 * Lire une licence depuis le fichier local
	 *
	 * @param  session  la session en cours
	 * @return l'information de licence lue depuis le répertoire de configuration
	 */
	private String readLicenceFile(final AppSession session) {
		if (session != null) {

			/* une licence existe à l'endroit souhaité ? */
			String quote = null;
			final Path licencePath = session.getConfigPath().resolve(texts[119]);
			try {
				quote = FileHelpers.readString(licencePath);
				Log.logger.info(texts[68], "***");

			} catch (final IOException e) {
				Log.logger.debug(e.getMessage());
			}
			return quote;
		}
		return null;
	}

	/**
	 * Libérer la licence si nécessaire
	 *
	 * @param  status  le code à retourner
	 * @param  helper  le gestionnaire en cours
	 * @return le paramètre code original
	 */
	private ExitStatus finishWithLicence(final ExitStatus status, final Helper helper) {
		if ((helper != null) && helper.isAcquired()) {
			helper.setAcquired(false);
		}
		return status;
	}

	/**
	 * Obtenir une licence à importer
	 *
	 * @param  session  la session en cours
	 * @param  params  les paramètres du lancement
	 * @return la licence à importer, ou null si aucune n'a été trouvée
	 */
	private String findLicencePath(final AppSession session, final Map<String, String> params) {

		/* restaurer une licence depuis la ligne de commande */
		if (params.containsKey(scriptKey)) {
			return params.get(scriptKey);
		}

		/* sinon, la lire depuis le répertoire de configuration */
		String quote = null;
		try {
			final Path licencePath = session.getConfigPath().resolve(texts[94]);
			quote = FileHelpers.readString(licencePath);
			Log.logger.info(texts[106]);

		} catch (final IOException e) {
			Log.logger.debug(e.getMessage());
		}
		return quote;
	}

	/**
	 * Initialiser la configuration du projet
	 *
	 * @param  project  le projet à lancer
	 * @param  session  la configuration en cours
	 */
	private void initProject(@Nullable final Path project, @NotNull final AppSession session) {
		session.setMainClass(Launcher.class);
		if (project != null) {
			session.setProjectDirectory(project.getParent().toString());
		}
	}

	/**
	 * Vérifier la présence du fichier marqueur de l'application
	 *
	 * @param  app  l'application en cours
	 * @param  session  la session analysée
	 * @return true si le fichier a été trouvé
	 */
	private boolean verifyLauncherFile(final Application app, final AppSession session) {

		/* rechercher le fichier marqueur de l'emplacement de l'application */
		boolean fileExist;
		final String appPath = session.getHomePath() + Launcher.lockFileName;
		File testFile = new File(appPath);
		fileExist = testFile.exists();
		if (!fileExist) {

			/* corriger le chemin d'accès depuis une propriété système */
			System.err.println(texts[37] + appPath);
			String path = Environment.getProperty(texts[4])
					.replace(texts[49], " ");
			if (path.contains(Launcher.lockFileName)) {
				path = path.substring(0, path.indexOf(Launcher.lockFileName) - 1) +
						"" + Launcher.lockFileName;
				testFile = new File(path);
				fileExist = testFile.exists();
			}
		}

		/* afficher un message d'erreur */
		if (!fileExist) {
			app.showMessage(new Messages(texts[173], testFile.getAbsolutePath()),
					new Messages(texts[13]), MessageType.ERROR, null);
			return false;
		}
		return true;
	}

	/**
	 * Préparer les options du lancement
	 *
	 * @param  params  les options du lancement
	 */
	private void applyOptions(final Map<String, String> params) {
		if (!params.getOrDefault(checkUpdateKey, texts[154]).equals(texts[154])) {
			ClContext.getInstance().enable();
		}
	}

	public static Optional<String> getProcessCommand() {
		return ProcessHandle.current()
				.info()
				.command();
	}

	/**
	 * Préparer le runtime nécessaire au lancement du projet
	 *
	 * @param  params  les options du lancement
	 */
	private void ensureJavaRuntime(final Map<String, String> params) {

		final boolean forceJava =
				params.getOrDefault(javaCheckKey, texts[194])
						.equals(texts[154]);
		final String java = Launcher.getProcessCommand().get();
		Log.logger.info(texts[76], java);

		/* tester et installer le runtime si absent */
		try {
			final String jreDir = ShellCommands.query(texts[24], java);

			if (CollectionUtil.isEmpty(jreDir)) {
				Log.logger.info(texts[21]);
				if (!forceJava) {
					return;
				}

				Log.logger.info(texts[99]);
				ShellCommands.execute(texts[56],
						java,
						texts[45]);
				Log.logger.info(texts[164], java);
			} else {
				Log.logger.info(texts[43], jreDir);
			}
		} catch (final Exception e) {
			Log.logger.error(texts[58], Log.stackTrace(e));
		}
	}

	/**
	 * Préparer la configuration après qu'un projet est chargé
	 *
	 * @param  session  la session en cours
	 * @param  config  la config de l'application
	 * @param  project  le projet à traiter
	 * @param  diagFile le diagnostic du projet
	 */
	private void finalizeProject(final AppSession session, final Config config,
			final AppProject project,
			final Path diagFile) {

		session.setConfig(config);

		/* déclarer l'existence du projet */
		if (!session.hasProject()) {
			session.openProject((ActiveItem) project);
		}

		session.refresh();

		session.copyResources();

		/* installer le thème de la session */
		ThemeManager.selectTheme(session.getTheme());

		/* installer le fichier de diagnostic */
		if (!CollectionUtil.isNull(diagFile)) {
			session.setDiagnosticFile(diagFile);
		}

		session.bindProject((ActiveItem) project);

		session.save();
	}

	/**
	 * Vérifier la licence
	 *
	 * @param  app  l'application en cours
	 * @param  session  la session de l'application
	 * @param  licence  la licence analysée
	 * @param  project  le projet à traiter
	 * @return la raison de l'échec de la licence, ou SUCCESS si la licence est autorisée
	 */
	private ExitStatus checkLicence(final Application app, final AppSession session, final Helper licence,
			final AppProject project) {

		Log.logger.info(texts[80]);
		if (CheckItem.EVAL.isActive()) {
			CheckItem.EVAL.setActive(true);
		}

		/* tester si cette installation est autorisée à traiter ce projet */
		final boolean validouLocal = this.isLicenceValid(licence, project, session);
		if (!validouLocal) {

			/* licence rejetée pour ce projet */
			app.showMessage(new Messages(texts[53]),
					new Messages(texts[23]), MessageType.ERROR, null);
			return ExitStatus.LICENCE_REJECTED;
		}

		if (CheckItem.SMART_ONLY.isActive()) {
			app.showMessage(new Messages(texts[85]), new Messages(texts[48]), MessageType.ERROR, null);
			return ExitStatus.LICENCE_REJECTED;
		}

		/* option de renforcement de la sécurité du projet */
		else if (!CheckItem.ProtectedProjectReading.isActive() && project.isReadProtected()) {
			app.showMessage(new Messages(texts[151]), new Messages(
					texts[8]), MessageType.ERROR, IconResources.getFallbackIcon());
			return ExitStatus.LICENCE_REJECTED;
		}

		/* option de renforcement de la sécurité du projet */
		else if (!CheckItem.ProtectedProjectReading.isActive() && project.isLocked()) {
			app.showMessage(new Messages(texts[144]), new Messages(
					texts[116]), MessageType.ERROR, IconResources.getFallbackIcon());
			return ExitStatus.LICENCE_REJECTED;
		}

		/* tester si la fonction est activée */
		else if (!CheckItem.MSCREATOR.isActive() && app.isCreatorMode()) {
			app.showMessage(new Messages(texts[73]), new Messages(
					texts[125]), MessageType.ERROR, IconResources.getFallbackIcon());
			return ExitStatus.LICENCE_REJECTED;
		}
		return ExitStatus.SUCCESS;
	}

	/**
	 * Vérifier si une licence locale est autorisée à traiter un projet
	 *
	 * @param  licence  la licence analysée
	 * @param  project  le projet à lancer
	 * @param  session  la session de travail
	 * @return la validité de ce projet
	 */
	protected boolean isLicenceValid(final Helper licence, final AppProject project, final AppSession session) {
		return licence.isValid();
	}

	/**
	 * Créer une licence si elle n'a pas encore été installée
	 *
	 * @param  session  la session de travail
	 * @return un vérifieur de licence valide, ou null
	 */
	protected Helper createDefaultLicence(final AppSession session) {

		final Helper localHelper = new Helper(session, ProductType.MYSURVEYAPPLICATION);
		session.setLicence(localHelper);
		localHelper.check(false);
		if (localHelper.isValid()) {
			return localHelper;
		}
		if (localHelper.getLicenseType() == LicenseType.CRYPTLEX) {
			SurveyLauncher.showSurveyWindow(null, session);
		}
		if (localHelper.isValid()) {
			return localHelper;
		}
		return null;
	}

	/**
	 * Créer une licence à partir d'une licence importée
	 *
	 * @param  session  la session de travail
	 * @param  licenceFile  la licence à importer
	 * @return le gestionnaire de licence
	 */
	private Helper loadLicence(final AppSession session, final String licenceFile) {

		final Helper localHelper = new Helper(session, ProductType.MYSURVEYAPPLICATION,
				licenceFile, true);
		session.setLicence(localHelper);

		/* retourner le manager de licence */
		return localHelper;
	}

	/**
	 * Configurer l'application en fonction de son environnement
	 *
	 * @param  session  la session de travail
	 * @param  config  la configuration de l'application
	 */
	protected void configure(final AppSession session, final Config config) {
		config.load(session);
	}

	/**
	 * Vérifier l'écriture sur la sortie
	 */
	private boolean checkOutputPath(final Application app, final AppSession session) {

		/* test la sortie des fichiers finaux */
		final Path where = session.getOutputPath();

		if (CollectionUtil.isNull(where) || where.toFile().exists()) {
			/* Rien à signaler */
			if (CollectionUtil.isNull(where)) {
				return true;
			} else {
				Log.logger.info(texts[105] + where);
				return true;
			}

		}

		/* mettre à jour les LOG */
		Log.logger.info(texts[91] + where);

		/* dialogue avec l'utilisateur */
		app.showMessage(new CustomMessage(session.getOutputTitle()),
				new CustomMessage(session.getOutputMessage()), MessageType.WARNING, null);
		Log.logger.info(texts[64]);
		return false;
	}

	/**
	 * Préparer la version runtime du projet
	 *
	 * @param  args  les paramètres du lancement
	 * @param  session  la session de travail
	 * @param  config  la configuration de l'application
	 * @param  project  le projet à traiter
	 */
	private void packageProject(final String[] args, final AppSession session, final Config config,
			final AppProject project) {

		if (BuildFlags.isDevBuild()) {
			return;
		}

		if (Launcher.skipChecks) {
			Log.logger.info(texts[7]);
			return;
		}

		if (!session.isPackagingEnabled()) {
			Log.logger.info(texts[51]);
			return;
		}

		final String scriptName = session.getScriptName();
		Path targetScript = Paths.get(session.getHomePath(), scriptName);
		try {
			final String kGameFile = texts[70] + project.getName(false) + texts[86];

			/* dossier de repli pour la version runtime */
			final Path scriptPath = Paths.get(Environment.getProperty(texts[193]),
					texts[186]);
			Path kGamePath = null;
			boolean isReachable = false;
			try {
				kGamePath = Paths.get(session.getPackageDirectory(project));
			} catch (final Exception e) {
				Log.logger.error(texts[161] + session.getPackageDirectory(project));
			}
			if (!CollectionUtil.isNull(kGamePath)) {
				isReachable = true;
				if (!kGamePath.toFile().exists()) {
					isReachable = kGamePath.toFile().mkdirs();
				}
			}
			if (!isReachable) {
				Log.logger.error(texts[129] + kGamePath + texts[192]);
				kGamePath = scriptPath;
			}

			/* remplacer le script depuis la ligne de commande */
			for (int i = 0; i < args.length; i++) {
				if ((texts[88]).equals(args[i])) {
					if (i < (args.length - 1)) {
						targetScript = Paths.get(args[++i]);
					}
				}
			}

			Log.logger.info(texts[14] + targetScript + texts[54] + kGamePath);

			final Path launcherPath = kGamePath.resolve(kGameFile);

			final NodeSource runner = NodeSource.fromScript(targetScript.toFile());
			runner.setBaseDirectory(targetScript.getParent());
			runner.setProperty(texts[148], project.getId().toString());
			runner.addSource(targetScript);

			final NodeSource linkChecker = NodeSource.fromTarget(launcherPath);
			Log.logger.info(texts[168] + targetScript + texts[188] + launcherPath);
			if (linkChecker != null) {
				Log.logger.info(texts[97] + linkChecker.getType() + texts[62]
						+ linkChecker.getSize());
			}

			if (!runner.writeTo(launcherPath)) {
				Log.logger.error(texts[114]);
				return;
			}

			/* mise à jour du fichier de LOG */
			Log.logger.info(texts[65]);
		} catch (final IOException e) {
			Log.logger.error(texts[137]);
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public static File getLockFile(final Path where) {
		return where.resolve(ProcessUtils.getProcessId() + lockFileType.getExtension()).toFile();
	}

	/*!
	 * <p>
	 * Nettoie les fichiers de verrous dont le processus n'est plus actif
	 * </p>
	 *
	 * @param output   le dossier des fichiers de verrou
	 */
	public static boolean cleanOldFiles(final Path output) {
		if (CollectionUtil.isNull(output) || !output.toFile().exists()) {
			Log.logger.warn(texts[177]);
			return false;
		}

		final boolean[] deleted = new boolean[] { false };
		final File processLock = output.toFile();
		final File[] locks = processLock.listFiles((dir, name)
				-> name.toLowerCase().endsWith(lockFileType.getExtension()));
		if (locks == null) {
			Log.logger.warn(texts[102]);
			return false;
		}

		/* vérifier si une session est en cours */
		for (final File f : locks) {

			/* vérifier si le numéro PID est encore actif */
			final String pid = FilenameUtils.getBaseName(f.getName());
			if (!ProcessUtils.isProcessRunning(pid)) {
				Log.logger.warn(texts[113] + f);
				if (!f.delete()) {
					Log.logger.error(texts[174] + f);
				}
				deleted[0] = true;
			}
		}

		if (BuildFlags.isDevBuild() && deleted[0]) {
			Log.logger.error(texts[18]);
			return false;
		}

		return deleted[0];
	}

	/**
	 * Préparer les fichier de lancement pour éviter la session multiple
	 *
	 * @param  session  la session de travail
	 * @param  app  l'application en cours
	 */
	private static boolean preparerFichierVerrou(final AppSession session, final Application app) {

		final Path output = session.getDataPath();

		/* nettoyer les fichiers de verrous si non utilisés */
		final boolean deleted = Launcher.cleanOldFiles(output);
		if (deleted && !CheckItem.SafeMode.isActive()) {
			if (app.askYesNo(new Messages(texts[176]),
					new Messages(texts[170]), MessageType.QUESTION)) {
				CheckItem.SafeMode.setActive(true);
			}
		}

		/* créer le fichier de verrou */
		Launcher.lockFile = Launcher.getLockFile(output);
		Log.logger.debug(texts[1] + Launcher.lockFile);
		if (!FileHelpers.createFile(Launcher.lockFile)) {
			Log.logger.error(texts[104]);
			return false;
		}

		/* préparer l'élimination du fichier lors de la sortie */
		Application.addExitListener((agent) -> Launcher.deleteLockFile(), new ItemInfo(texts[101]));
		return true;
	}

	/*!
	 * <p>
	 *  Marqueur de vérouillage de la session
	 * </p>
	 */
	protected static File lockFile;

	/*!
	 * <p>
	 *  Supprimer le fichier de vérouillage en cours
	 * </p>
	 */
	public static boolean deleteLockFile() {

		/* supprimer le fichier */
		Log.logger.info(texts[52] + Launcher.lockFile);
		if (Launcher.lockFile == null) {
			return false;
		} else if (!Launcher.lockFile.exists()) {
			return true;
		} else {
			return Launcher.lockFile.delete();
		}
	}

	/**
	 * Vérifier si les paramètres doivent être transmis à une autre instance
	 *
	 * @param  settings  les paramètres du lancement
	 * @return true si le lancement doit se poursuivre
	 */
	protected boolean checkRemote(final Map<String, String> settings) {
		return Launcher.remoteEnabled ? this.waitForRemote(settings) : true;
	}

	/**
	 * Transmettre les paramètres à une autre instance si elle est ouverte
	 *
	 * @return true si le lancement doit se poursuivre
	 */
	private boolean waitForRemote(final Map<String, String> settings) {
		try {

			/* tester si l'autre instance est ouverte */
			if (Launcher.getClient().registerOrConnect()) {
				System.out.println(texts[103]);

				/* envoyer les paramètres localement */
				if (Launcher.getClient().call(settings)) {
					return false;
				}

				/* attendre la fin de l'autre instance */
				do {
					Thread.sleep(500L);
				} while (Launcher.getClient().registerOrConnect());
				return true;
			}
			System.out.println(texts[178]);
			return true;
		} catch (final RemoteException e) {
			return true;
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
			Log.logger.error(texts[90]);
			return false;
		}
	}

	/**
	 * Analyser les paramètres de lancement depuis la ligne de commande
	 *
	 * @param  args  les paramètres en argument
	 * @return la carte des valeurs indexées
	 */
	private static Map<String, String> parseArgs(final String[] args) {

		/* retourner avec un carte d'attributs vide */
		final Map<String, String> params = new HashMap<>();
		if (CollectionUtil.isEmpty(args)) {
			return params;
		} else if (args.length == 1) {

			/* fichier seulement: le lancer */
			final File sent = Paths.get(args[0]).toFile();
			if (sent.exists()) {
				params.put(strings, args[0]);
				return params;
			}
		}

		/* sinon, continuer l'analyse */
		return Launcher.parseOptions(args);
	}

	/**
	 * Analyser et définir les options depuis la liste des paramètres
	 *
	 * @param  args  les paramètres en argument
	 * @return la carte des options décodées
	 */
	private static Map<String, String> parseOptions(final String[] args) {
		final Map<String, String> params = new HashMap<>();
		for (int i = 0; i < args.length; i++) {
			final String option = args[i].toLowerCase();
			if (option.equals(texts[27]) || option.equals(texts[147]) || option.equals(texts[25])
					|| option.equals(texts[142]) || option.equals(texts[96])) {
				i = Launcher.parseSettingPair(args, params, i);
			} else if (option.equals(texts[60]) || option.equals(texts[74])) {
				params.put(texts[165], texts[15]);
			} else if (option.equals(texts[6])) {
				params.put(evalKey, texts[15]);
			} else if (option.equals(texts[146]) || option.equals(texts[0]) || option.equals(texts[26])
					|| option.equals(texts[163]) || option.equals(texts[69])) {
				i = Launcher.parseSwitchValue(args, params, i);
			} else if (option.equals(texts[47])) {
				i = Launcher.parseValueOption(args, params, i);
			} else if (option.equals(texts[153])) {
				Launcher.remoteEnabled = true;
			} else if (option.equals(texts[12])) {
				CheckItem.POCFeatures.setActive(true);
			} else if (option.equals(texts[131])) {
				CheckItem.SafeMode.setActive(true);
			} else if (option.equals(texts[36])) {
				PublisherConfig.setEnabled(true);
			} else if (option.equals(texts[17])) {
				i = Launcher.parsePairOption(args, params, i);
			} else if (option.equals(texts[5])) {
				params.put(texts[171], texts[15]);
			} else if (option.equals(texts[152])) {
				params.put(texts[89], texts[15]);
			} else if (option.equals(texts[128])) {
				params.put(texts[121], texts[15]);
			} else if (option.equals(texts[112])) {
				i = Launcher.parseRangeOption(args, params, i);
			} else if (option.equals(texts[33]) || option.equals(texts[118])) {
				i = Launcher.parseNamedValue(args, params, i);
			} else if (option.equals(texts[11]) || option.equals(texts[87])) {
				i = Launcher.parseKeyValue(args, params, i);
			} else if (option.equals(texts[61]) || option.equals(texts[55])) {
				params.put(texts[156], texts[15]);
			} else if (option.equals(texts[117]) || option.equals(texts[124]) || option.equals(texts[160])) {
				params.put(silentKey, texts[15]);
			} else if (option.equals(texts[155]) || option.equals(texts[82])) {
				i = Launcher.parseFirstValue(args, params, i);
			} else if (option.equals(texts[28])) {
				i = Launcher.parseRemaining(args, params, i);
			}
		}
		return params;
	}

	/**
	 * Lire la valeur suivant l'option, vide si elle est absente
	 *
	 * @param  args  la liste des paramètres d'entrée
	 * @param  params  le dictionnaire des valeurs
	 * @param  index  l'index du paramètre en cours
	 * @return l'index du dernier paramètre lu
	 */
	private static int parseFirstValue(final String[] args, final Map<String, String> params, int index) {
		if (index < (args.length - 1)) {
			params.put(scriptKey, args[++index]);
		} else {
			params.put(scriptKey, "");
		}
		return index;
	}

	/**
	 * Gérer la clé de session
	 *
	 * @param  args  la liste des paramètres d'entrée
	 * @param  params  le dictionnaire des valeurs
	 * @param  index  l'index du paramètre en cours
	 * @return l'index du dernier paramètre lu
	 */
	private static int parseKeyValue(final String[] args, final Map<String, String> params, int index) {
		if (index < (args.length - 1)) {
			final String value = args[++index];
			params.put(sessionKey, value);
		} else {
			System.out.println(CollectionUtil.format(texts[172], new Object[] { args[index] }));
		}
		return index;
	}

	/**
	 * Lire la valeur suivant l'option
	 *
	 * @param  args  la liste des paramètres d'entrée
	 * @param  params  le dictionnaire des valeurs
	 * @param  index  l'index du paramètre en cours
	 * @return l'index du dernier paramètre lu
	 */
	private static int parseNamedValue(final String[] args, final Map<String, String> params, int index) {
		if (index < (args.length - 1)) {
			final String value = args[++index];
			params.put(texts[50], "" + value);
		} else {
			System.out.println(CollectionUtil.format(texts[66], new Object[] { args[index] }));
		}
		return index;
	}

	/**
	 * Gérer trois valeurs numériques dans les paramètres de lancement
	 *
	 * @param  args  la liste des paramètres d'entrée
	 * @param  params  le dictionnaire des valeurs
	 * @param  index  l'index du paramètre en cours
	 * @return l'index du dernier paramètre lu
	 */
	private static int parseRangeOption(final String[] args, final Map<String, String> params, int index) {
		try {
			if (index < (args.length - 3)) {
				final double minx = CollectionUtil.parseDouble(args[index + 1].replace("", ""));
				final double miny = CollectionUtil.parseDouble(args[index + 2].replace("", ""));
				final double maxx = CollectionUtil.parseDouble(args[index + 3].replace("", ""));
				params.put(texts[77], String.format(texts[189],
						CollectionUtil.round(minx, 5),
						CollectionUtil.round(miny, 5),
						CollectionUtil.round(maxx, 5)));
			}
		} catch (final Throwable e) {
			System.err.print(Log.stackTrace(e));
			System.err.println();
		}
		return index + 3;
	}

	/**
	 * Gérer deux valeurs numériques dans les paramètres de lancement
	 *
	 * @param  args  la liste des paramètres d'entrée
	 * @param  params  le dictionnaire des valeurs
	 * @param  index  l'index du paramètre en cours
	 * @return l'index du dernier paramètre lu
	 */
	private static int parsePairOption(final String[] args, final Map<String, String> params, int index) {
		try {
			if (index < (args.length - 2)) {
				final double width = CollectionUtil.parseDouble(args[index + 1].replace("", ""));
				final double height = CollectionUtil.parseDouble(args[index + 2].replace("", ""));
				params.put(texts[141],
						String.format(texts[158],
								CollectionUtil.round(width, 5),
								CollectionUtil.round(height, 5)));
			}
		} catch (final Throwable e) {
			System.err.print(Log.stackTrace(e));
			System.err.println();
		}
		return index + 2;
	}

	/**
	 * Lire la valeur suivant l'option
	 *
	 * @param  args  la liste des paramètres d'entrée
	 * @param  params  le dictionnaire des valeurs
	 * @param  index  l'index du paramètre en cours
	 * @return l'index du dernier paramètre lu
	 */
	private static int parseValueOption(final String[] args, final Map<String, String> params, int index) {
		if (index < (args.length - 1)) {
			params.put(texts[63], args[++index]);
		} else {
			System.out.println(CollectionUtil.format(texts[84], new Object[] { args[index] }));
		}
		return index;
	}

	/**
	 * Lire la valeur suivant l'option
	 *
	 * @param  args  la liste des paramètres d'entrée
	 * @param  params  le dictionnaire des valeurs
	 * @param  index  l'index du paramètre en cours
	 * @return l'index du dernier paramètre lu
	 */
	private static int parseSwitchValue(final String[] args, final Map<String, String> params, int index) {
		if (index < (args.length - 1)) {
			final String value = args[++index];
			params.put(texts[130], value);
		} else {
			System.out.println(CollectionUtil.format(texts[83], new Object[] { args[index] }));
		}
		return index;
	}

	/**
	 * Lire la valeur suivant l'option et poser une valeur associée
	 *
	 * @param  args  la liste des paramètres d'entrée
	 * @param  params  le dictionnaire des valeurs
	 * @param  index  l'index du paramètre en cours
	 * @return l'index du dernier paramètre lu
	 */
	private static int parseSettingPair(final String[] args, final Map<String, String> params, int index) {
		if (index < (args.length - 1)) {
			final String value = args[++index];
			params.put(texts[190], value);
			params.put(texts[22], texts[179]);
		} else {
			System.out.println(CollectionUtil.format(texts[34], new Object[] { args[index] }));
		}
		return index;
	}

	/**
	 * Capturer le restant des paramètres
	 *
	 * @param  args  la liste des paramètres d'entrée
	 * @param  params  le dictionnaire des valeurs
	 * @param  index  l'index du paramètre en cours
	 * @return l'index du paramètre en cours
	 */
	private static int parseRemaining(final String[] args, final Map<String, String> params, final int index) {
		params.put(texts[149], texts[15]);
		String lastkey = null;

		/* collecter les valeurs qui suivent la clé correspondante */
		final List<Object> remainder = new ArrayList<>();
		for (final String arg : args) {
			if (arg.startsWith("") || arg.equals(texts[166])) {
				lastkey = arg;
			} else if ((lastkey != null) && lastkey.contains(texts[39])) {
				remainder.add(FileHelpers.getPath(arg, new String[0]));
			}
		}

		/* définir la liste de derniers paramètres */
		FolderSetup.setSearchPaths(remainder);
		return index;
	}

	/**
	 * Notifier l'application en cours de son démarrage
	 *
	 * @param  app  l'application en cours
	 */
	public static void reportStatus(final AppContext app) {
		Launcher.app.onStarted(app);
	}

	/**
	 * Appelé au démarrage de l'application
	 *
	 * @param  app  l'application en cours
	 */
	protected void onStarted(final AppContext app) {
		// noOp

	}

	/**
	 * Fermer la communication avec le client et tracer la sortie de l'application
	 */
	public static void shutdown() {
		Launcher.getClient().unregister();
		if (Launcher.app != null) {
			Launcher.app.logExit();
		}
	}

	/**
	 * Mettre à jour un fichier de logs avec un message de sortie de l'application
	 */
	protected void logExit() {
		Log.logger.info(texts[180]);
	}

	/**
	 * Obtenir le nom de l'application pour le fichier de logs
	 *
	 * @return le nom de l'application
	 */
	protected String getAppName() {
		return texts[139];
	}

	/**
	 * Initialiser la log
	 */
	protected void initLogging() {

		/* préparer le chemin d'accès au dossier applicatif */
		final Path appDir = Paths.get(Environment.getenv(texts[145]),
				texts[57], texts[31]);

		final File appDirFile = appDir.toFile();
		if (!appDirFile.exists()) {
			final boolean created = appDirFile.mkdirs();
			if (!created) {
				System.err.println(texts[110] + appDirFile);
				return;
			}
		}

		/* préparer un fichier de logs pour l'application */
		final Path logFile = Log.init(appDir, this.getAppName(), Level.DEBUG);

		DiagnosticReport.logSystemInfo(null);

		if (logFile == null) {
			System.err.println(texts[187]);
		}

	}
}
