/*
 * Stores and reads a text status for each named sub-service across eleven tables that share one
 * layout. open() builds a MySQLiteHelper and keeps its writable database in fields that
 * insertEntries, getActiveStatus and delete all use, so open() must come before them and close()
 * ends the session. Rows go in through insertEntries, which picks the table from a display label.
 * getActiveStatus reads them back from a table name that is passed as given.
 */
package pellaVik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class MyDatabaseManager {

	/**
	 * Null until open() runs, and every query method dereferences it, so calling one of them first
	 * throws NullPointerException.
	 */
	private SQLiteDatabase database;
	private MySQLiteHelper sqliteHelper;
	private Context context;

	public MyDatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * Closing the helper closes the database it handed out. Any later call needs open() again,
	 * which builds a fresh helper.
	 */
	public void close() {
		this.sqliteHelper.close();

	}

	/**
	 * Returns this so a caller can chain open() onto the constructor. On first use
	 * getWritableDatabase creates the file and its tables through MySQLiteHelper.onCreate, and it
	 * throws if the database cannot be opened.
	 */
	public MyDatabaseManager open() throws SQLException {

		this.sqliteHelper = new MySQLiteHelper(context);
		this.database = this.sqliteHelper.getWritableDatabase();

		return this;

	}

	/**
	 * Empties all eleven tables but keeps them, so later inserts still work. Because the ids are
	 * AUTOINCREMENT, SQLite keeps counting from the old highest id rather than restarting at 1.
	 */
	public void delete() {

		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_HOME);
		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_MONEY_TRANSFER);
		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_MOBILE);
		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_DTH);
		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_POST_PAID);
		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_DATA_CARD);
		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_LANDLINE);
		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_ELECTRICITY);
		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_GAS);
		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_INSURANCE);
		this.database.execSQL(" DELETE FROM " + MySQLiteHelper.TABLE_BROADBAND);

	}

	/**
	 * Maps a label to its table by exact, case-sensitive match, for example "Money Transfer" to
	 * MoneyTransferTable and "GAS" to GASTable. A label that matches none, such as "Gas", inserts
	 * nothing and reports no error. Each call adds a new row, since the tables have no unique key
	 * on the name.
	 */
	public void insertEntries(String SubServiceName, String SubIsStatus, String TableName) {

		ContentValues cv = new ContentValues();

		if (TableName.equals("Home")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_HOME, null, cv);

		} else if (TableName.equals("Money Transfer")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_MONEY_TRANSFER, null, cv);

		} else if (TableName.equals("Mobile")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_MOBILE, null, cv);

		} else if (TableName.equals("DTH")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_DTH, null, cv);

		} else if (TableName.equals("PostPaid")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_POST_PAID, null, cv);

		} else if (TableName.equals("Datacard")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_DATA_CARD, null, cv);

		} else if (TableName.equals("Landline")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_LANDLINE, null, cv);

		} else if (TableName.equals("Electricity")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_ELECTRICITY, null, cv);

		} else if (TableName.equals("GAS")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_GAS, null, cv);

		} else if (TableName.equals("Insurance")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_INSURANCE, null, cv);

		} else if (TableName.equals("BroadBand")) {
			cv.put(MySQLiteHelper.SUBSERVICE_NAME, SubServiceName);
			cv.put(MySQLiteHelper.SUB_ISSTATUS, SubIsStatus);
			this.database.insert(MySQLiteHelper.TABLE_BROADBAND, null, cv);

		}

	}

	/**
	 * Unlike insertEntries, TableName here is the real table name, such as
	 * MySQLiteHelper.TABLE_MOBILE, and is placed into the SQL as given. ServiceName is bound as a
	 * parameter.
	 */
	public String getActiveStatus(String TableName, String ServiceName) {
		
		// Returned when no row has this name, so a service that was never stored reads as "true".
		String isAvailable = "true";

		Cursor cur_Home_Data = this.database.query(
				TableName,
				new String[] { MySQLiteHelper.SUB_ISSTATUS }, MySQLiteHelper.SUBSERVICE_NAME + "=?",
				new String[] { ServiceName }, null, null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, which the check
		// below detects. When several rows share the name, the first row the query returns wins,
		// and with no ORDER BY nothing fixes which one that is.
		cur_Home_Data.moveToFirst();

		if (!cur_Home_Data.isAfterLast()) {

			isAvailable = cur_Home_Data.getString(0);
		}

		cur_Home_Data.close();

		return isAvailable;
	}

}
