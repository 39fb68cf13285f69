/*
 * Converts CMS pages from the service model into GetCmsContent entities for storage.
 * fromPaginatedPages and fromPages map each Page through fromPage, which turns every child into a
 * paragraph with its images and meta infos. Children are built first and receive their parent link
 * once the parent object exists, so every level points back up. Missing collections on the service
 * model become empty ones.
 */
package at.billa.service.cms.getcmscontent;

import at.billa.service.cms.getcmscontent.model.GetCmsContent;
import at.billa.service.cms.getcmscontent.model.GetCmsContentImage;
import at.billa.service.cms.getcmscontent.model.GetCmsContentMetaInfos;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.service.rewe.cms.model.Binary;
import at.service.rewe.cms.model.Child;
import at.service.rewe.cms.model.MetaInfos;
import at.service.rewe.cms.model.Page;
import at.service.rewe.cms.model.PaginatedPages;

import java.util.Collection;
import java.util.List;

import solid.collections.Indexed;
import solid.collectors.ToArrayList;
import solid.optional.Optional;
import solid.stream.Stream;

public class CmsContentConverter {

  public static List<GetCmsContent> fromPaginatedPages(PaginatedPages paginatedPages) {
    return fromPages(paginatedPages.items);
  }

  public static List<GetCmsContent> fromPages(List<Page> list) {
    // Keeps the order of the input list.
    return Stream.stream(list).map(CmsContentConverter::fromPage).collect(ToArrayList.toArrayList());
  }

  public static GetCmsContent fromPage(Page page) {
    Collection<GetCmsContentParagraph> paragrapes = getParagrapes(page);
    GetCmsContent gcc = GetCmsContent
        .builder()
        .withName(page.name)
        .withContentId(page.cmsId)
        .withParagraphs(paragrapes)
        .build();
    // Paragraphs are built before their container, so the back-reference can only be set here.
    for (GetCmsContentParagraph gccp : paragrapes) {
      gccp.setParent(gcc);
    }
    return gcc;
  }

  private static Collection<GetCmsContentParagraph> getParagrapes(Page page) {
    // index() pairs each child with its position, which becomes the paragraph's sort value: the
    // first child gets 0, the second gets 1.
    return stream(page.children)
        .index()
        .map(CmsContentConverter::mapChild)
        .collect(ToArrayList.toArrayList());
  }

  private static Collection<GetCmsContentImage> getImages(Child value) {
    return stream(value.images).map(CmsContentConverter::mapImages).collect(ToArrayList.toArrayList());
  }

  private static Collection<GetCmsContentMetaInfos> getMetaInfos(Child value) {

    return stream(value.metaInfos).map(CmsContentConverter::mapMetaInfo).collect(ToArrayList.toArrayList());
  }

  private static GetCmsContentParagraph mapChild(Indexed<Child> value) {
    Collection<GetCmsContentImage> images = getImages(value.value);
    Collection<GetCmsContentMetaInfos> meta = getMetaInfos(value.value);
    GetCmsContentParagraph o = GetCmsContentParagraph
        .builder()
        .withName(value.value.name)
        .withHeadline(value.value.headline)
        .withLongtext(value.value.text)
        .withSort(value.index)
        .withImages(images)
        .withMetaInfos(meta)
        .build();
    // Images and meta infos get their parent only after the paragraph is built, as paragraphs do.
    for (GetCmsContentImage image : images) {
      image.setParent(o);
    }
    for (GetCmsContentMetaInfos m : meta) {
      m.setParent(o);
    }
    return o;
  }

  private static GetCmsContentImage mapImages(Binary value) {
    // The image URL holds only the decimal text of the binary's cmsId, so 4711 becomes "4711".
    return GetCmsContentImage
        .builder()
        .withAltText(value.altText)
        .withUrl(String.valueOf(value.cmsId)) // TODO was ist denn hier?
        .build();
  }

  private static GetCmsContentMetaInfos mapMetaInfo(MetaInfos value) {
    return GetCmsContentMetaInfos
        .builder()
        .withName(value.name)
        .withValue(value.value)
        .build();
  }

  private static <T> Stream<T> stream(Iterable<T> it) {
    // A collection that is absent falls back to the empty Stream.of(), so callers always get a
    // stream.
    return Optional.of(it).map(Stream::stream).or(Stream.of());
  }
}
