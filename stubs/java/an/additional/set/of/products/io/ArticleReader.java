// Stand-in for the additional article library, which can't be had: reads the articles of
// Articles.csv (stubs/resources), a header line, then one "name;price" row per article.
package an.additional.set.of.products.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import an.additional.set.of.products.Article;

public class ArticleReader {

	public List<Article> getArticles() {
		List<Article> articles = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				ArticleReader.class.getResourceAsStream("/Articles.csv"), StandardCharsets.UTF_8))) {
			String line = reader.readLine();
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(";");
				articles.add(new Article(parts[0], Double.parseDouble(parts[1])));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return articles;
	}
}
