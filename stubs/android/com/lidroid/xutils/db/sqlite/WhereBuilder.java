// Stand-in for xUtils' WhereBuilder (not served by any registry): a "column op value" condition, the value bound as a parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

	private final StringBuilder clause = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	/** WhereBuilder.b(column, op, value): a new condition */
	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	WhereBuilder and(String column, String op, Object value) {
		if (!column.matches("[A-Za-z_][A-Za-z0-9_]*") || !OPERATORS.contains(op.toUpperCase()))
			throw new IllegalArgumentException("bad condition: " + column + " " + op);
		if (clause.length() > 0)
			clause.append(" AND ");
		clause.append('"').append(column).append("\" ").append(op).append(" ?");
		args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
		return this;
	}

	public String getClause() {
		return clause.length() == 0 ? null : clause.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
