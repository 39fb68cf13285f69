/*
 * Looks up a product by EAN barcode and builds a product with nutrition, allergen and general
 * information. getProductByEan chains three Bolts steps: it fetches the article in the background,
 * then fetches its food information entries and takes the one with the earliest fromDate, then
 * passes the article and that entry to getBaseProduct. The helper methods group the API lists into
 * insertion-ordered maps and shorten German unit names through MAPPINGS. A failure in any step
 * skips the later onSuccess steps and becomes the error of the returned task.
 */
package at.billa.service.importer.ean;

import android.content.Context;
import androidx.core.util.Pair;
import android.text.TextUtils;

import at.billa.frischgekocht.service.webservices.biz.BizApiProvider;
import at.billa.frischgekocht.service.webservices.general.InputCallable;
import at.billa.service.R;
import at.billa.service.importer.ean.model.BaseProduct;
import at.billa.service.importer.ean.model.IBaseProduct;
import at.billa.service.importer.ean.model.INutritionValue;
import at.billa.service.importer.ean.model.NutritionValue;
import at.billa.service.utils.SerializablePair;
import at.service.rewe.bizapi.model.Allergen;
import at.service.rewe.bizapi.model.Article;
import at.service.rewe.bizapi.model.FoodInformation;
import at.service.rewe.bizapi.model.NutritionFact;
import at.service.rewe.bizapi.model.NutritionRelation;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.droidparts.Injector;

import solid.collectors.ToJoinedString;
import solid.optional.Optional;
import solid.stream.Stream;

public class EanTask
{
	/**
	 * Maps the unit names the API returns to short forms; units not listed pass through unchanged
	 * through Optional.or. It is an instance field despite the uppercase name.
	 */
	Map<String, String> MAPPINGS = new LinkedHashMap<String, String>()
	{
		{
			put("Kilokalorie", "kcal");
			put("Kilojoule", "kj");
			put("Kilogramm", "kg");
			put("Liter", "l");
			put("St\u00fcck", "Stk");
			put("Gramm", "g");
			put("Milliliter", "ml");
			put("Milligramm", "mg");
			put("Broteinheiten", "BE");
		}
	};

	private Context context;

	public EanTask(Context context)
	{
		this.context = context;
		Injector.inject(context, this);
	}

	public Task<IBaseProduct> getProductByEan(String ean)
	{
		return Task.callInBackground(new InputCallable<Article, String>(ean)
		{
			@Override
			protected Article call(String input) throws Exception
			{
				BizApiProvider.IArticlesApi articlesApi
						= BizApiProvider.getArticlesApi(context);
				// Uses the captured ean parameter, which is the same value as input.
				Article articleByEan = articlesApi.getArticleByEan(ean);

				return articleByEan;
			}
		}).onSuccess(task ->
		{
			List<FoodInformation> footInformation = BizApiProvider.
					getArticlesApi(context)
					.getFootInformation(task.getResult().articleId);
			// Sorting by fromDate in ascending order makes get(0) the entry with the earliest
			// date. An empty list makes get(0) throw, which fails the returned task.
			Collections.sort(footInformation, new Comparator<FoodInformation>()
			{
				@Override
				public int compare(FoodInformation lhs, FoodInformation rhs)
				{
					return lhs.fromDate.compareTo(rhs.fromDate);
				}
			});
			return Pair.create(task.getResult(), footInformation.get(0));
		}).onSuccess(new Continuation<Pair<Article, FoodInformation>, IBaseProduct>()
		{
			@Override
			public IBaseProduct then(Task<Pair<Article, FoodInformation>> task) throws Exception
			{
				return getBaseProduct(task.getResult());
			}
		});
	}

	private IBaseProduct getBaseProduct(Pair<Article, FoodInformation> result)
	{
		FoodInformation fi = result.second;

		BaseProduct.BaseProductBuilder baseProductBuilder = BaseProduct.Builder()
				.withName(result.first.name)
				.withProducttype(result.first.homeBrandCode)
				.withAmout(result.first.unityDescription)
				.withImagePath(context.getString(R.string.files_base_url) + "files/artikel/{{articleId}}_01__600x600.jpg"
						.replace("{{articleId}}", result.first.articleId))
				.withIngredients(fi.ingredients)
				.withGeneralInformation(getGeneralInformation(fi))
				.withAllergenes(getAllergenes(fi))
				.withNutritions(getNutritions(fi));

		return baseProductBuilder.build();
	}

	private Map<String, List<INutritionValue>> getNutritions(FoodInformation fi)
	{
		List<NutritionRelation> nutritions = fi.nutritions;
		Map<String, List<INutritionValue>> map = new LinkedHashMap<>();

		for (NutritionRelation nr : nutritions)
		{
			// The key joins the preparation grade, relation value and raw unit with spaces.
			// Relations with the same key share one list, so their values are appended together.
			String key = new StringBuilder(nr.preperationGrade).append(" ")
					.append(nr.relationValue).append(" ")
					.append(nr.unit)
					.toString();

			List<INutritionValue> values = map.get(key);
			if (values == null)
			{
				values = new ArrayList<>();
				map.put(key, values);
			}

			// Groups this relation's facts by nutrition name, keeping the order in which names
			// first appear.
			Map<String, List<INutritionValue>> tmpMap = new LinkedHashMap<>();

			for (NutritionFact nf : nr.nutritions)
			{
				INutritionValue build =
						NutritionValue.Builder()
								.withName(nf.nutritionName)
								.withPercent(nf.dailyRequirementPercent)
								.withAmount(String
										.valueOf(nf.nutritionalValue) + Optional.of(MAPPINGS.get(nf.unit))
										.or(nf.unit)
								)
								.build();

				List<INutritionValue> _tmpValues = tmpMap.get(nf.nutritionName);
				if (_tmpValues == null)
				{
					_tmpValues = new ArrayList<>();
					tmpMap.put(nf.nutritionName, _tmpValues);
				}

				_tmpValues.add(build);
			}

			// values sharing a name are merged into one entry, amounts joined by " / "
			for (Map.Entry<String, List<INutritionValue>> entry : tmpMap.entrySet())
			{
				// A name with a single value is kept as it is. Several values under one name, for
				// example "1500kj" and "360kcal", become one entry "1500kj / 360kcal" joined from
				// getValue(), with the name and percent of the first value.
				INutritionValue iNutritionValue = entry.getValue().get(0);
				if (entry.getValue().size() == 1)
				{
					values.add(iNutritionValue);
					continue;
				}

				String collect = Stream.stream(entry.getValue())
						.map(value -> value.getValue())
						.collect(ToJoinedString.toJoinedString(" / "));

				INutritionValue build = NutritionValue.Builder()
						.withAmount(collect)
						.withName(iNutritionValue.getName())
						.withPercent(iNutritionValue.getPercent())
						.build();

				values.add(build);
			}

			// A header entry holding only the relation amount, such as "100 g", goes to the front
			// of the key's list. If two relations share a key, the later header ends up first.
			values.add(0, NutritionValue.Builder()
					.withAmount(new StringBuilder()
									.append(nr.relationValue)
									.append(" ")
									.append(Optional.of(MAPPINGS.get(nr.unit))
											.or(nr.unit)
									)
									.toString()
					).build());
		}

		return map;
	}

	private Map<String, List<String>> getAllergenes(FoodInformation fi)
	{
		List<Allergen> allergens = fi.allergens;
		Map<String, List<String>> ret = new LinkedHashMap<>();

		for (Allergen allergen : allergens)
		{
			// Allergen names are grouped by grade in the order each grade first appears.
			List<String> values = ret.get(allergen.grade);
			if (values == null)
			{
				values = new ArrayList<>();
				ret.put(allergen.grade, values);
			}

			values.add(allergen.allergenName);
		}

		return ret;
	}

	private List<SerializablePair<String, String>> getGeneralInformation(FoodInformation fi)
	{
		// Measurements come one per line as "type: " followed by the value and unit. Each contact
		// already ends with "\n" and is also joined with "\n", so contacts are separated by a
		// blank line.
		String measurements = Stream.stream(fi.measurements)
				.map(value -> value.type + ": " + value.value + value.unit)
				.collect(ToJoinedString.toJoinedString("\n"));

		String contacts = Stream.stream(fi.contacts)
				.map(value -> value.channel + ": " + value.detail + "\n")
				.collect(ToJoinedString.toJoinedString("\n"));

		List<SerializablePair<String, String>> ret = new ArrayList<>();

		// Empty sections are left out. The rest are added in a fixed order under German captions:
		// measurements, contact, storage and labeling.
		if (!TextUtils.isEmpty(measurements))
		{
			ret.add(SerializablePair.create("Abmessungen", measurements));
		}
		if (!TextUtils.isEmpty(contacts))
		{
			ret.add(SerializablePair.create("Kontakt", contacts));
		}
		if (!TextUtils.isEmpty(fi.storageHint))
		{
			ret.add(SerializablePair.create("Aufbewahrung", fi.storageHint));
		}
		if (!TextUtils.isEmpty(fi.mandatoryIndicator))
		{
			ret.add(SerializablePair.create("Kennzeichnung", fi.mandatoryIndicator));
		}

		return ret;
	}
}
