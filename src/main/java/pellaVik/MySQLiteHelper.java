/*
 * Defines the schema of a local SQLite database and hands it to Android's SQLiteOpenHelper, which
 * creates or upgrades the file when MyDatabaseManager first asks for a writable database. Eleven
 * tables share one shape: an autoincrement integer id plus two free text columns, one for a
 * sub-service name and one for its status. The table-name and column constants are public, so
 * MyDatabaseManager builds its statements from the same strings onCreate used and the two stay in
 * step. onCreate fills an empty file with every table, and onUpgrade throws all of them away and
 * recreates them.
 */
package pellaVik;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	// database informations
	private static final String DATABASE_NAME = "rechargeDuniya.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. Raising it makes
	 * onUpgrade run on existing installs, which erases all saved rows.
	 */
	private static final int DATABASE_VERSION = 1;

	// tables name
	public static final String TABLE_HOME = "HomeTable";
	public static final String TABLE_MONEY_TRANSFER = "MoneyTransferTable";
	public static final String TABLE_MOBILE = "MobileTable";
	public static final String TABLE_DTH = "DTHTable";
	public static final String TABLE_POST_PAID = "PostPaidTable";
	public static final String TABLE_DATA_CARD = "DatacardTable";
	public static final String TABLE_LANDLINE = "LandlineTable";
	public static final String TABLE_ELECTRICITY = "ElectricityTable";
	public static final String TABLE_GAS = "GASTable";
	public static final String TABLE_INSURANCE = "InsuranceTable";
	public static final String TABLE_BROADBAND = "BroadBandTable";

	// id column name
	public static final String COLUMN_ID = "id";

	// column names shared by all tables
	public static final String SUBSERVICE_NAME = "SubServiceName";
	/**
	 * Both columns are plain text with no NOT NULL or UNIQUE constraint, so a name may repeat and
	 * either value may be null.
	 */
	public static final String SUB_ISSTATUS = "SubIsStatus";

	// table creation statements 
	public static final String CREATE_TABLE_TABLE_HOME = " CREATE TABLE "
			+ TABLE_HOME + " ( " + COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	/**
	 * Each statement from here on repeats the home table's layout with only the table name
	 * changed. A column added to one needs adding to all of them, since MyDatabaseManager writes
	 * and reads the same two columns in every table.
	 */
	public static final String CREATE_TABLE_MONEY_TRANSFER = " CREATE TABLE "
			+ TABLE_MONEY_TRANSFER + " ( " + COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	public static final String CREATE_TABLE_MOBILE = " CREATE TABLE "
			+ TABLE_MOBILE + " ( " + COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	public static final String CREATE_TABLE_DTH = " CREATE TABLE "
			+ TABLE_DTH + " ( " + COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	public static final String CREATE_TABLE_POST_PAID = " CREATE TABLE "
			+ TABLE_POST_PAID + " ( " + COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	public static final String CREATE_TABLE_DATA_CARD =" CREATE TABLE "
			+TABLE_DATA_CARD+" ( "+COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	public static final String CREATE_TABLE_LANDLINE =" CREATE TABLE "
			+TABLE_LANDLINE+" ( "+COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	public static final String CREATE_TABLE_ELECTRICITY =" CREATE TABLE "
			+TABLE_ELECTRICITY+" ( "+COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	public static final String CREATE_TABLE_GAS =" CREATE TABLE "
			+TABLE_GAS+" ( "+COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	public static final String CREATE_TABLE_INSURANCE =" CREATE TABLE "
			+TABLE_INSURANCE+" ( "+COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	public static final String CREATE_TABLE_BROADBAND =" CREATE TABLE "
			+TABLE_BROADBAND+" ( "+COLUMN_ID
			+ " integer primary key autoincrement, " + SUBSERVICE_NAME
			+ " text, " + SUB_ISSTATUS + " text); ";
	/**
	 * Passes a null cursor factory, so queries return the platform's default cursors. No database
	 * is opened here, only on the first getWritableDatabase call.
	 */
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Runs only when the database file does not yet exist, inside a transaction the helper opens,
	 * so a failure in any statement leaves no partial schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_TABLE_HOME);
		db.execSQL(CREATE_TABLE_MONEY_TRANSFER);
		db.execSQL(CREATE_TABLE_MOBILE);
		db.execSQL(CREATE_TABLE_DTH);
		db.execSQL(CREATE_TABLE_POST_PAID);
		db.execSQL(CREATE_TABLE_DATA_CARD);
		db.execSQL(CREATE_TABLE_LANDLINE);
		db.execSQL(CREATE_TABLE_ELECTRICITY);
		db.execSQL(CREATE_TABLE_GAS);
		db.execSQL(CREATE_TABLE_INSURANCE);
		db.execSQL(CREATE_TABLE_BROADBAND);
	}

	/**
	 * Drops all eleven tables whatever oldVersion and newVersion are, discarding every stored
	 * status, then creates them again empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MONEY_TRANSFER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOBILE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DTH);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_POST_PAID);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA_CARD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LANDLINE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ELECTRICITY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSURANCE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BROADBAND);
		// Rebuilds the tables from the same statements a fresh install uses, so after an upgrade
		// every table is empty.
		onCreate(db);
	}

}
