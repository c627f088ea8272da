/*
 * Holds a fixed list of the 26 capital letters A to Z, filled in alphabetical order by the
 * constructor, plus a list of ID and value pairs that starts empty.
 */
package com.garritia.photoeditor.Utils;

import java.util.ArrayList;

public class Values {

	public ArrayList<String> categoriesArray = new ArrayList<String>();
	
	public ArrayList<holder> arHolder = new ArrayList<holder>();

	public Values()
	{
		categoriesArray.add("A");
		categoriesArray.add("B");
		categoriesArray.add("C");
		categoriesArray.add("D");
		categoriesArray.add("E");
		categoriesArray.add("F");
		categoriesArray.add("G");
		categoriesArray.add("H");
		categoriesArray.add("I");
		categoriesArray.add("J");
		categoriesArray.add("K");
		categoriesArray.add("L");
		categoriesArray.add("M");
		categoriesArray.add("N");
		categoriesArray.add("O");
		categoriesArray.add("P");
		categoriesArray.add("Q");
		categoriesArray.add("R");
		categoriesArray.add("S");
		categoriesArray.add("T");
		categoriesArray.add("U");
		categoriesArray.add("V");
		categoriesArray.add("W");
		categoriesArray.add("X");
		categoriesArray.add("Y");
		categoriesArray.add("Z");
	}

	/**
	 * Inner and not static, so a pair can only be built through a Values instance, as values.new
	 * holder(id, value).
	 */
	public class holder
	{
		public String ID;
		public String Value;
		
		public holder(String _ID,String _Value)
		{
			ID = _ID;
			Value = _Value;
		}
	}
	
}
