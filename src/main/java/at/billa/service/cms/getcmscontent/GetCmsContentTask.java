/*
 * Fetches CMS content through CmsTask, converts it with CmsContentConverter, and stores it through
 * OrmLite DAOs, with Bolts tasks chaining the steps. updateHomeScreenConfig runs a fetch-and-save
 * for the configured id only when Utils.shouldImport allows it, and signals completion on the
 * event bus. Once a fetch succeeds, getAndSaveCmsContent runs the optional cleanUpTask and then
 * saveContent on a background thread.
 */
package at.billa.service.cms.getcmscontent;

import android.content.Context;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.cms.CmsTask;
import at.billa.frischgekocht.service.webservices.general.Utils;
import at.billa.service.cms.getcmscontent.model.GetCmsContent;
import at.billa.service.cms.getcmscontent.model.GetCmsContentImage;
import at.billa.service.cms.getcmscontent.model.GetCmsContentMetaInfos;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.billa.service.database.OrmLiteDatabaseHelper;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.droidparts.Injector;
import org.droidparts.bus.EventBus;

public class GetCmsContentTask {
  /**
   * Six minutes, that is 360000 ms, passed to Utils.shouldImport together with the key
   * HOMESCREEN_UPDATE_TIME.
   */
  private static final long UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(6);

  private Context context;
  /**
   * Optional hook that may be null; it runs before each save.
   */
  private Runnable cleanUpTask;

  public GetCmsContentTask(Context context) {
    this(context, null);
  }

  public GetCmsContentTask(Context context, Runnable cleanUpTask) {
    this.context = context;
    this.cleanUpTask = cleanUpTask;
    // Runs the droidparts injector on this instance after the fields are set.
    Injector.inject(context, this);
  }

  public Task<Void> updateHomeScreenConfig() {
    Task<Void> voidTask;
    // When no import is due, callers still get a completed task and the finish event, so anything
    // waiting for that event is released.
    if (!Utils.shouldImport(context, "HOMESCREEN_UPDATE_TIME", UPDATE_INTERVAL)) {
      TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
      taskCompletionSource.setResult(null);
      EventBus.postEvent("CONFIG_UPDATE_FINISH");
      voidTask = taskCompletionSource.getTask();
    } else {
      // The configured value is used as the CMS folder id to fetch.
      int configUrl = BillaProperties.getInstance(context).getConfigUrl();
      voidTask = getAndSaveCmsContent(configUrl)
          .onSuccess(new Continuation<List<GetCmsContent>, Void>() {
            @Override
            public Void then(Task<List<GetCmsContent>> task) throws Exception {
              Utils.saveImportTime(context, "HOMESCREEN_UPDATE_TIME");
              EventBus.postEvent("CONFIG_UPDATE_FINISH");
              return null;
            }
          });
    }
    return voidTask;
  }

  /**
   * Lists the pages under a folder id and converts all of them.
   */
  public Task<List<GetCmsContent>> getCmsContents(int id) {
    return new CmsTask()
        .getFoldersForId(id)
        .onSuccess(task -> CmsContentConverter.fromPaginatedPages(task.getResult()));
  }

  /**
   * Fetches a single page by id and converts it.
   */
  public Task<GetCmsContent> getCmsContent(int id) {
    return new CmsTask()
        .getPagesForId(id)
        .onSuccess(task -> CmsContentConverter.fromPage(task.getResult()));
  }

  public Task<List<GetCmsContent>> getAndSaveCmsContent(int id) {
    return getCmsContents(id)
        .onSuccess(task -> {
          if (cleanUpTask != null) {
            cleanUpTask.run();
          }
          return saveContent(task.getResult());
        }, Task.BACKGROUND_EXECUTOR);
  }

  /**
   * Writes every content item, then each of its paragraphs, images and meta infos, parents first,
   * using createOrUpdate so that repeated imports update rows with the same id. Each child gets
   * its parent set again just before its write, so its foreign key refers to the stored parent.
   */
  private List<GetCmsContent> saveContent(List<GetCmsContent> result) throws Exception {
    OrmLiteDatabaseHelper helper = OpenHelperManager.getHelper(context, OrmLiteDatabaseHelper.class);
    try {
    Dao<GetCmsContent, Integer> getCmsContentDao = helper.getGetCmsContentDao();
    Dao<GetCmsContentParagraph, Integer> getCmsContentParagraphDao = helper.getGetCmsContentParagraphDao();
    Dao<GetCmsContentImage, Integer> getCmsImageDao = helper.getGetCmsImageDao();
    Dao<GetCmsContentMetaInfos, Integer> getCmsMetaInfoDao = helper.getGetCmsMetaInfoDao();

    for (GetCmsContent item : result) {
      Collection<GetCmsContentParagraph> paragraphs = item.getParagraphs();
      getCmsContentDao.createOrUpdate(item);
      if (paragraphs != null) {
        for (GetCmsContentParagraph paragraph : paragraphs) {
          paragraph.setParent(item);
          getCmsContentParagraphDao.createOrUpdate(paragraph);
          Collection<GetCmsContentImage> images = paragraph.getImages();
          if (images != null) {
            for (GetCmsContentImage image : images) {
              image.setParent(paragraph);
              getCmsImageDao.createOrUpdate(image);
            }
          }
          Collection<GetCmsContentMetaInfos> metaInfos = paragraph.getMetaInfos();
          if (metaInfos != null) {
            for (GetCmsContentMetaInfos metaInfo : metaInfos) {
              metaInfo.setParent(paragraph);
              getCmsMetaInfoDao.createOrUpdate(metaInfo);
            }
          }
        }
      }
    }
    return result;
    } finally {
      // Balances the getHelper call above, also when a DAO write throws; that exception fails the
      // task.
      OpenHelperManager.releaseHelper();
    }
  }
}
