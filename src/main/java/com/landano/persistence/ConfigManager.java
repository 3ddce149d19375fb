/*
 * Keeps a per-language text configuration file in the app's external files directory, listing
 * every puzzle with a status, and offers helpers for serialized puzzles and plain files in
 * internal storage. The constructor settles the static language and, when asked, builds the file
 * on first run through resetConfig. resetConfig gets puzzles from CodewordFileManager (asset
 * folders per grid size, plus internal ".cp" files) and writes a version line, a header per
 * section, and one "*0" line per puzzle. extendsConfig rebuilds the Extra section, and
 * getCurrentStatus and updateConfig read and rewrite the fourth "*"-separated field. readVersion,
 * readConfigFile and readSetting open the static configFile name, while the other config methods
 * use the inputPath given to the constructor.
 */
package com.landano.persistence;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.landano.R;
import com.landano.model.ConfigModel;
import com.landano.model.CrosswordModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

/**
 * Gestisce la memorizzazione e l'accesso ai file di configurazione dell'utente.
 */
public class ConfigManager implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the external and internal storage directories, the assets and the string resources
	 * used by every method.
	 */
	private Context myContext;
	/**
	 * Config file name, relative to the external files directory, used by the create, write and
	 * raw-read methods.
	 */
	private String inputPath;
	private ConfigModel configModel;
	/**
	 * Shared by all instances, so the constructor's fallback to "en" also changes the asset
	 * folders that resetConfig reads for every later call.
	 */
	public static String lang = Locale.getDefault().getLanguage();
	/**
	 * Computed once when the class loads, from the device language before any constructor runs, so
	 * a later change to lang does not change this name.
	 */
	public final static String configFile = "config_" + lang + ".txt";

	// Salva un oggetto serializzato nella memoria interna
	public void storePuzzleObject(String fileName, Object obj) {
		// MODE_PRIVATE replaces any existing file of that name, and failures are only printed, so
		// the caller cannot tell whether the object was stored.
		try (FileOutputStream fos = myContext.openFileOutput(fileName, Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fos)) {
			os.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Legge un cruciverba serializzato dalla memoria interna
	public CrosswordModel getPuzzleObject(String fileName) {
		CrosswordModel puzzle;
		// Any failure, including a missing file or an object that is not a CrosswordModel, makes
		// the result null.
		try (FileInputStream fis = myContext.openFileInput(fileName);
				ObjectInputStream is = new ObjectInputStream(fis)) {
			puzzle = (CrosswordModel) is.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			puzzle = null;
		}
		return puzzle;
	}

	// Legge tutte le righe del file di configurazione
	public String[] readSettingRawLines() {
		// Returns one array entry per line of the inputPath file, or null when it cannot be read,
		// which updateConfig and getCurrentStatus treat as "no configuration".
		Vector<String> content = new Vector<String>();
		try {
			String text;
			File traceFile = new File(myContext.getExternalFilesDir(null), inputPath);
			BufferedReader reader = new BufferedReader(new FileReader(traceFile));

			while ((text = reader.readLine()) != null) {
				content.add(text);
			}

			reader.close();
		} catch (IOException e) {
			Log.e("com.example.codewordsapp.FileTest", "Unable to write to the TraceFile.txt file.");
			return null;
		}
		return content.toArray(new String[content.size()]);
	}

	/**
	 * Returns the whole first line containing "version", prefix included, as resetConfig writes it
	 * ("version:" followed by the value), or "" when no such line exists or the file cannot be
	 * read.
	 */
	public String readVersion() {
		try {
			String text = "";
			String version = "";
			String result = "version";
			File traceFile = new File(myContext.getExternalFilesDir(null), configFile);

			BufferedReader reader = new BufferedReader(new FileReader(traceFile));
			while ((text = reader.readLine()) != null) {
				if (text.contains(result)) {
					version = text;
					break;
				}
			}
			reader.close();
			return version;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 
	 * Ripristina la configurazione del programma in 1a installazione
	 */
	public void resetConfig(String version, boolean deleteInternal) {

		CrosswordModel[] codewords9;
		CrosswordModel[] codewords11;
		CrosswordModel[] codewords13;
		CrosswordModel[] codewords15;
		CrosswordModel[] codewords16;
		CrosswordModel[] codewords17;
		CrosswordModel[] codewordsExtra = null;

		// Creo il file di configurazione
		createFile(inputPath, true);
		// Creo il File Manager
		CodewordFileManager fileManager = new CodewordFileManager(myContext);
		// Aggiungo cruciverba dalla cartella di default delle risorse
		codewords9 = fileManager.getCodewords("data_input_" + lang + "/9x9");
		codewords11 = fileManager.getCodewords("data_input_" + lang + "/11x11");
		codewords13 = fileManager.getCodewords("data_input_" + lang + "/13x13");
		codewords15 = fileManager.getCodewords("data_input_" + lang + "/15x15");
		codewords16 = fileManager.getCodewords("data_input_" + lang + "/16x16");
		codewords17 = fileManager.getCodewords("data_input_" + lang + "/17x17");
		try {
			// A failure here leaves codewordsExtra null, and then no Extra section is written.
			codewordsExtra = fileManager.getCodewordsInt(".cp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tmpCfg = "version:";
		tmpCfg += version + "\n";
		writeToFile(inputPath, tmpCfg, false); // Scrivo la versione del
												// programma

		tmpCfg = "9x9\n";
		// A section, header included, is written only when its array is non-null, so a missing
		// asset folder leaves that grid size out of the file entirely.
		if (codewords9 != null) {
			for (int i = 0; i < codewords9.length; i++) {
				tmpCfg += codewords9[i].toString() + "*0\n";
			}
			writeToFile(inputPath, tmpCfg, true);
		}

		tmpCfg = "11x11\n";
		if (codewords11 != null) {
			for (int i = 0; i < codewords11.length; i++) {
				tmpCfg += codewords11[i].toString() + "*0\n";
			}
			writeToFile(inputPath, tmpCfg, true);
		}

		tmpCfg = "13x13\n";
		if (codewords13 != null) {
			for (int i = 0; i < codewords13.length; i++) {
				tmpCfg += codewords13[i].toString() + "*0\n";
			}
			writeToFile(inputPath, tmpCfg, true);
		}

		tmpCfg = "15x15\n";
		if (codewords15 != null) {
			for (int i = 0; i < codewords15.length; i++) {
				tmpCfg += codewords15[i].toString() + "*0\n";
			}
			writeToFile(inputPath, tmpCfg, true);
		}

		tmpCfg = "16x16\n";
		if (codewords16 != null) {
			for (int i = 0; i < codewords16.length; i++) {
				tmpCfg += codewords16[i].toString() + "*0\n";
			}
			writeToFile(inputPath, tmpCfg, true);
		}

		tmpCfg = "17x17\n";
		if (codewords17 != null) {
			for (int i = 0; i < codewords17.length; i++) {
				tmpCfg += codewords17[i].toString() + "*0\n";
			}
			writeToFile(inputPath, tmpCfg, true);
		}

		// Each extra entry gets the "/extra/" prefix, which readSetting and extendsConfig use to
		// recognise extra puzzles.
		if (codewordsExtra != null) {
			tmpCfg = "Extra\n";
			for (int i = 0; i < codewordsExtra.length; i++) {
				tmpCfg += "/extra/" + codewordsExtra[i].toString() + "*0\n";
			}
			writeToFile(inputPath, tmpCfg, true);
		}

		if (deleteInternal) {
			// Deletes every internal file whose name lacks ".cp", so the extra puzzles just listed
			// survive while other stored files are removed.
			deleteFilesInternal(true, ".cp");
		}
	}

	/**
	 * 
	 * Estende la configurazione con i cruciverba extra della memoria interna
	 */
	public void extendsConfig() {

		CrosswordModel[] codewordsExtra = null;

		// Creo se serve il file di configurazione
		createFile(inputPath, false);

		// The old content must be read before createFile truncates the file further down.
		String configText = readConfigFile();

		// Creo il File Manager
		CodewordFileManager fileManager = new CodewordFileManager(myContext);
		try {
			codewordsExtra = fileManager.getCodewordsInt(".cp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (codewordsExtra != null) {
			// Rileggo la configurazione Vecchia quindi la appendo alla nuova
			String tmpCfg = "";

			String delims = "[\n]";
			// Non-extra lines are copied unchanged, the "Extra" header is dropped, and each
			// "/extra/" line keeps only its third and fourth fields. For example, a line whose
			// fields are a, b, P7, 2 is stored as "P7*2".
			String[] tokens = configText.split(delims);
			Vector<String> oldSetting = new Vector<String>();
			for (int i = 0; i < tokens.length; i++) {
				if (!tokens[i].contains("/extra/") && !tokens[i].contains("Extra")) {
					tmpCfg += tokens[i] + "\n";
				} else if (!tokens[i].contains("Extra")) {
					String delim1 = "[*]";
					String[] tokens1 = tokens[i].split(delim1);
					oldSetting.add(tokens1[2] + "*" + tokens1[3]);
				}
			}

			// Costruisco la nuova striga di configurazione rigenerata e
			// aggiungendo eventuali cruciverba non residenti in configurazione
			// vecchia
			tmpCfg += "Extra\n";
			for (int i = 0; i < codewordsExtra.length; i++) {
				// A "*1" record wins over a "*2" record for the same id. Puzzles with neither
				// record, including those with an old "*0", get status 0.
				if (oldSetting.contains(codewordsExtra[i].getPuzzleId() + "*1")
						|| oldSetting.contains(codewordsExtra[i].getPuzzleId() + "*2")) {

					if (oldSetting.indexOf(codewordsExtra[i].getPuzzleId() + "*1", 0) != -1) {
						tmpCfg += "/extra/" + codewordsExtra[i].toString() + "*1\n";
					} else {
						tmpCfg += "/extra/" + codewordsExtra[i].toString() + "*2\n";
					}
				} else {
					tmpCfg += "/extra/" + codewordsExtra[i].toString() + "*0\n";
				}
			}
			// The file is truncated and rewritten with the regenerated text, so the Extra section
			// always comes last.
			createFile(inputPath, true);
			writeToFile(inputPath, tmpCfg, true);
		}
	}

	// Ritorna lo stato di completamento del cruciverba
	public String getCurrentStatus(String puzzleFile) {
		// The first line containing puzzleFile as a substring decides the result. Its fourth
		// "*"-field is returned, or null when no line matches or the file is unreadable.
		String[] content = readSettingRawLines();
		if (content != null) {
			for (int i = 0, n = content.length; i < n; i++) {
				if (content[i].contains(puzzleFile)) {
					String delims = "[*]";
					String[] tokens = content[i].split(delims);
					return tokens[3];
				}
			}
		}
		return null;
	}

	// Aggiorna lo stato di completamento del cruciverba
	public void updateConfig(String puzzleFile, String status) {

		String[] content = readSettingRawLines();
		// The lines must be read before this truncation, because the whole file is rewritten from
		// that array afterwards. Without readable lines the file is left as it is.
		if (content == null)
			return;
		createFile(inputPath, true);
		if (content != null) {
			// Only the first matching line is changed, and only when the new status differs and
			// the current one is not "2". Once a puzzle reaches "2", this method never changes it.
			for (int i = 0, n = content.length; i < n; i++) {
				if (content[i].contains(puzzleFile)) {
					String delims = "[*]";
					String[] tokens = content[i].split(delims);
					if (!tokens[3].equals(status) && !tokens[3].equals("2")) {
						content[i] = tokens[0] + "*" + tokens[1] + "*" + tokens[2] + "*" + status;
					}
					break;
				}
			}
		}
		// Every line, changed or not, is written back with a "\n" terminator into the file that
		// createFile just emptied.
		writeToFile(inputPath, content, true);
	}

	/**
	 * Reports whether the asset path can be opened. The stream is closed at once, and any
	 * IOException means false.
	 */
	public boolean existConfig(String pathInAssets) {
		Resources res = myContext.getResources();
		AssetManager am = res.getAssets();
		boolean bool = true;

		try {
			am.open(pathInAssets).close();
		} catch (IOException e) {
			bool = false;
			e.printStackTrace();
		}
		return bool;

	}

	/**
	 * Lines are concatenated with no separators between them. On any error the text read so far,
	 * possibly "", is returned.
	 */
	static public String ReadFromAssetfile(String fileName, Context context) {

		StringBuilder returnString = new StringBuilder();
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		try {
			fIn = context.getResources().getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
			String line = "";

			while ((line = input.readLine()) != null) {
				returnString.append(line);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (isr != null)
					isr.close();
				if (fIn != null)
					fIn.close();
				if (input != null)
					input.close();
			} catch (Exception e2) {
				e2.getMessage();
			}
		}
		return returnString.toString();
	}

	public boolean existFile(String pathInAssets) {
		Resources res = myContext.getResources();
		AssetManager am = res.getAssets();
		boolean bool = true;

		try {
			am.open(pathInAssets).close();
		} catch (IOException e) {
			bool = false;
			e.printStackTrace();
		}
		return bool;

	}

	/**
	 * Checks only for existence, not content, so an empty file created by createFile counts as
	 * present.
	 */
	public boolean existsConfigFile() {
		boolean bool = true;
		try {
			File traceFile = new File(myContext.getExternalFilesDir(null), inputPath);
			bool = traceFile.exists();
		} catch (Exception e) {
			bool = false;
			e.printStackTrace();
		}
		return bool;
	}

	public boolean existsFile(String file) {
		boolean bool = true;
		try {
			File traceFile = new File(myContext.getExternalFilesDir(null), file);
			bool = traceFile.exists();
		} catch (Exception e) {
			bool = false;
			e.printStackTrace();
		}
		return bool;
	}

	// Scrive su file una stringa
	public void writeToFile(String inputpath, String content, boolean append) {

		try {
			BufferedWriter writer;
			File traceFile = new File(myContext.getExternalFilesDir(null), inputpath);

			writer = new BufferedWriter(new FileWriter(traceFile, append));
			writer.write(content);
			writer.close();
			// Tell the media scanner about the new file so that it is
			// immediately available to the user.
			MediaScannerConnection.scanFile(myContext, new String[] { traceFile.toString() }, null, null);
		} catch (IOException e) {
			Log.e("com.example.codewordsapp.FileTest", "Unable to write to the TraceFile.txt file.");
		}
	}

	public void writeToFile(String inputpath, String[] content, boolean append) {

		try {	
			BufferedWriter writer;
			File traceFile = new File(myContext.getExternalFilesDir(null), inputpath);
			writer = new BufferedWriter(new FileWriter(traceFile, append));

			for (int i = 0; i < content.length; i++) {
				writer.write(content[i] + "\n");
			}

			writer.close();
			// Tell the media scanner about the new file so that it is
			// immediately available to the user.
			MediaScannerConnection.scanFile(myContext, new String[] { traceFile.toString() }, null, null);
		} catch (IOException e) {
			Log.e("com.example.codewordsapp.FileTest", "Unable to write to the TraceFile.txt file.");
		}

	}

	/**
	 * With flag true any existing file is deleted and an empty one created, which truncates it.
	 * With flag false the file is created only when it is missing.
	 */
	public void createFile(String inputpath, boolean flag) {
		// Creo il file di configurazione se non esiste o se va sovrascritto
		try {

			File traceFile = new File(myContext.getExternalFilesDir(null), inputpath);
			if (!traceFile.exists() || flag) {
				if (flag)
					traceFile.delete();
				traceFile.createNewFile();

			}
		} catch (IOException e) {
			Log.e("com.landano.FileTest", "Unable to write to the TraceFile.txt file.");
		}
	}

	/**
	 * Returns the whole file with each line ending in "\n", or "" when it cannot be read.
	 * extendsConfig splits this text back into lines.
	 */
	public String readConfigFile() {
		String content = "";

		try {
			String text;
			File traceFile = new File(myContext.getExternalFilesDir(null), configFile);
			BufferedReader reader = new BufferedReader(new FileReader(traceFile));

			while ((text = reader.readLine()) != null) {
				content += text + "\n";
			}

			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;

	}

	/**
	 * @return the CurrentConfig
	 */
	public ConfigModel getConfigModel() {
		return configModel;
	}

	/**
	 * @param CurrentConfig
	 *            the CurrentConfig to set
	 */
	public void setConfigModel(ConfigModel CurrentConfig) {
		this.configModel = CurrentConfig;
	}

	/**
	 * When extend is true and no config file exists yet, resetConfig runs synchronously on the
	 * calling thread and also clears internal files without ".cp" in their names.
	 */
	public ConfigManager(Context context, String inputPath, boolean extend) {
		super();
		this.myContext = context;
		this.inputPath = inputPath;
		// Any device language other than these four falls back to "en", which selects the
		// data_input_en asset folders.
		if (!lang.equals("en") && !lang.equals("de") && !lang.equals("it") && !lang.equals("fr")) // Linguaggi
																									// supportati
			lang = "en"; // Se la lingua del telefono non e supportata prendo
							// l'inglese
		System.out.println("Linguaggio " + lang);
		if (extend) {
			if (!existsConfigFile()) {
				resetConfig(myContext.getResources().getString(R.string.app_version), true);
			}
		}
	}

	// Legge i parametri di configurazione dal file di configurazione
	public ConfigModel readSetting() {
		// Lines are sorted by path markers, so headers and the version line, which lack slashes,
		// are not added. A line containing several markers is added to each matching list. On a
		// read error the model holds whatever was gathered.
		ConfigModel CurrentConfig = new ConfigModel();
		try {
			String text;
			File traceFile = new File(myContext.getExternalFilesDir(null), configFile);
			BufferedReader reader = new BufferedReader(new FileReader(traceFile));

			while ((text = reader.readLine()) != null) {
				if (text.contains("/9x9/")) {
					CurrentConfig.puzzle9.add(text);
				}
				if (text.contains("/11x11/")) {
					CurrentConfig.puzzle11.add(text);
				}
				if (text.contains("/13x13/")) {
					CurrentConfig.puzzle13.add(text);
				}
				if (text.contains("/15x15/")) {
					CurrentConfig.puzzle15.add(text);
				}
				if (text.contains("/16x16/")) {
					CurrentConfig.puzzle16.add(text);
				}
				if (text.contains("/17x17/")) {
					CurrentConfig.puzzle17.add(text);
				}
				if (text.contains("/extra/")) {
					CurrentConfig.puzzleExtra.add(text);
				}
			}

			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return CurrentConfig;
	}

	/* GESTIONE FILE INTERNAL */

	public String[] deleteFilesInternal(boolean dir, String exclude) {

		// Nothing is deleted when dir is false. Files whose names contain exclude are kept, and
		// the method always returns null.
		File mydir = myContext.getFilesDir();
		File lister = mydir.getAbsoluteFile();
		for (String list : lister.list()) {
			if (dir && !list.contains(exclude)) {
				myContext.deleteFile(list);
			}
		}

		return null;
	}

	public void deleteFileInternal(String fname) {

		File mydir = myContext.getFilesDir();
		File lister = mydir.getAbsoluteFile();
		// Only an exact name match is deleted, and the loop stops at the first match.
		for (String list : lister.list()) {
			if (list.equals(fname)) {
				System.out.println("Trovato e Cancello");
				myContext.deleteFile(list);
				break;
			}
		}
		return;
	}

	public String[] listFilesInternal(String filter) {

		Vector<String> v = new Vector<String>();
		File mydir = myContext.getFilesDir();
		File lister = mydir.getAbsoluteFile();
		// Substring filter, so ".cp" matches every name containing it, wherever it occurs.
		for (String list : lister.list()) {
			if (list.contains(filter)) {
				v.add(list);
			}
		}
		String[] puzzles = v.toArray(new String[v.size()]);
		return puzzles;
	}

	public void storeFileInternal(String fname, String content) {

		FileOutputStream writer = null;
		try {
			writer = myContext.openFileOutput(fname, Context.MODE_PRIVATE);
			writer.write(content.getBytes());
		} catch (Exception e) {
			// Unlike the other storage helpers, a failure here is rethrown unchecked to the
			// caller.
			throw new RuntimeException(e);
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public String readFileFromInternalStorage(String fileName) {
		// Every line, the last one included, is followed by the system line separator. Any failure
		// gives null.
		String eol = System.getProperty("line.separator");
		BufferedReader input = null;
		try {
			input = new BufferedReader(new InputStreamReader(myContext.openFileInput(fileName)));
			String line;
			StringBuffer buffer = new StringBuffer();
			while ((line = input.readLine()) != null) {
				buffer.append(line + eol);
			}
			return buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes every internal file, ".cp" puzzles included, unlike deleteFilesInternal.
	 */
	public void deleteAllFilesInternal() {
		// cancello i vecchi file
		File mydir = myContext.getFilesDir();
		File lister = mydir.getAbsoluteFile();
		for (String list : lister.list()) {
			myContext.deleteFile(list);
		}
		return;
	}

	public void resetThread() {

		// The dialog is shown on the calling thread before the work starts, and setCancelable lets
		// the user close it while the reset keeps running.
		final ProgressDialog ringProgressDialog = ProgressDialog.show(myContext,
				myContext.getResources().getString(R.string.wait_msg),
				myContext.getResources().getString(R.string.first_time_install), true);
		ringProgressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Exceptions from the reset are swallowed so that dismiss is always reached and
				// the dialog cannot stay open.
				try {
					resetConfig(myContext.getResources().getString(R.string.app_version), true);
				} catch (Exception e) {

				}
				ringProgressDialog.dismiss();
			}
		}).start();

	}

}
