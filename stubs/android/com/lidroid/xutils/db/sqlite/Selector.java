// Stand-in for xUtils' Selector (not served by any registry): the rows of one entity class that match the conditions.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private final WhereBuilder where = new WhereBuilder();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** where (and, when chained): column op value */
	public Selector a(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhere() {
		return where;
	}
}
