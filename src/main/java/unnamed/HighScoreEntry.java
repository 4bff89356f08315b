/*
 * A name and score pair whose natural order is by descending score, so sorting puts the best
 * first, and whose toString right-aligns the score in a 25-character line.
 */
package unnamed;

public class HighScoreEntry implements Comparable
{
	public String name;

	public int score;
	
	int columnWidth = 25;

	public HighScoreEntry(final String name, final int score)
	{
		this.name = name;
		this.score = score;
	}
	
	private String spaces(int length)
	{
		String result;
		
		if (length <= 0)
		{
			result = "";
		}
		else
		{
			final StringBuffer strBuf = new StringBuffer(length);
			for (int i = 0; i < length; i++)
			{
				strBuf.append(" ");
			}
			result = strBuf.toString();
		}
		
		return result;
	}

	public int compareScore(final HighScoreEntry o)
	{
		final int result;
		
		if(o.score < this.score)
			result = -1;
		else if(o.score > this.score)
			result = 1;
		else
			result = 0;
		
		return result;
	}

	public int compareTo(final Object o)
	{
		return compareScore((HighScoreEntry) o);
	}

	public String toString()
	{
		// Pads between name and score to fill columnWidth; for example, "Bob" with 1200 gives
		// 25-3-4=18 spaces, and a negative count from a long name gives none.
		final int spcnt = columnWidth - name.length() - (""+score).length();
		return name + spaces(spcnt) + score;
	}

}
