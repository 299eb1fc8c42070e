/*
 * Collects the provider's database name, version and tables, keeping one instance per table class
 * in insertion order. Every addNewTable call also records the table in an added list, which
 * takeAdded drains. BaseProvider drains that list after setup and again before an upgrade, so
 * afterwards it names just the tables the upgrade added.
 */
package logic.external.base;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import logic.table.BaseTable;

/**
 * What a {@link BaseProvider} serves: its database's name and version and its tables. A table
 * added again during an upgrade is created then.
 */
public class BaseProviderConfig {

	private String ddName;
	/**
	 * Defaults to 1 when the subclass sets no version.
	 */
	private int ddVersion = 1;
	private final LinkedHashMap<Class<? extends BaseTable>, BaseTable> tables = new LinkedHashMap<Class<? extends BaseTable>, BaseTable>();
	private final List<BaseTable> added = new ArrayList<BaseTable>();

	public void setDdName(String ddName) {
		this.ddName = ddName;
	}

	public String getDdName() {
		return ddName;
	}

	public void setDdVersion(int ddVersion) {
		this.ddVersion = ddVersion;
	}

	public int getDdVersion() {
		return ddVersion;
	}

	public BaseTable addNewTable(Class<? extends BaseTable> tableClass) throws IllegalAccessException, InstantiationException {
		BaseTable table = tables.get(tableClass);
		if (table == null) {
			// Needs a public no-argument constructor. The reflection exceptions go to the caller;
			// BaseProvider.onCreate prints them and fails.
			table = tableClass.newInstance();
			tables.put(tableClass, table);
		}
		// A class added twice appears twice in this list but only once in tables.
		added.add(table);
		return table;
	}

	public List<BaseTable> getTables() {
		// A copy, so callers cannot change the map's contents or order through it.
		return new ArrayList<BaseTable>(tables.values());
	}

	/** The tables added since the last call. */
	List<BaseTable> takeAdded() {
		List<BaseTable> l = new ArrayList<BaseTable>(added);
		added.clear();
		return l;
	}
}
