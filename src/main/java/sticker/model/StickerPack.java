/*
 * Describes a sticker pack as a tree of immutable value types: the pack holds its detail and
 * archive, the detail holds publisher, region, settings, tag and sticker items, and each sticker
 * nests metrics and a group with its content. AutoValue generates each implementation with
 * value-based equals, hashCode and toString, and its constructors reject null for every object
 * property, since none here is marked nullable. Lists are typed as ReadOnlyList, so nested
 * collections cannot be changed through the model.
 */
package sticker.model;

import com.google.auto.value.AutoValue;

import java.nio.charset.Charset;

@AutoValue
@SuppressWarnings("all")
public abstract class StickerPack
{
	/**
	 * Shared UTF-8 charset; every Java platform must support UTF-8, so this lookup cannot fail
	 * when the class loads.
	 */
	public static final Charset utf8 = Charset.forName("UTF-8");

	public abstract String id();

	public abstract String title();

	public abstract String author();

	public abstract String url();

	public abstract String trayIcon();

	public abstract int count();

	public abstract PackDetail detail();

	public abstract Archive archive();

	/**
	 * Returns a builder preset with this pack's values; building from it makes a new pack and
	 * leaves this one unchanged.
	 */
	public abstract StickerPackBuilder toBuilder();

	/**
	 * Only build() is declared, so properties can be changed only through the generated builder's
	 * fields.
	 */
	@AutoValue.Builder
	public abstract static class StickerPackBuilder
	{
		public abstract StickerPack build();
	}

	@AutoValue
	public abstract static class PackDetail
	{
		public abstract String version();

		public abstract Publisher publisher();

		public abstract long size();

		public abstract Region region();

		public abstract Settings settings();

		/**
		 * Boxed, yet still never null, since generated construction rejects null here like any
		 * other unmarked object property.
		 */
		public abstract Long timestamp();

		public abstract Tag tag();

		/**
		 * Stored apart from the pack's count and from stickers().size(); nothing here keeps these
		 * in agreement.
		 */
		public abstract int stickerCount();

		public abstract boolean premium();
		public abstract String license();

		/**
		 * Sticker items in order; ReadOnlyList blocks any change made through this accessor.
		 */
		public abstract ReadOnlyList<StickerItem> stickers();

		public abstract DetailBuilder toBuilder();

		@AutoValue.Builder
		public abstract static class DetailBuilder
		{
			public abstract PackDetail build();
		}

		@AutoValue
		public abstract static class Publisher
		{
			public abstract String name();

			public abstract String email();

			public abstract String phone();

			public abstract String address();

			public abstract String country();

			public abstract Website website();

			public abstract String slogan();

			@AutoValue
			public abstract static class Website
			{
				public abstract String url();
			}
		}

		@AutoValue
		public abstract static class Region
		{
			public abstract String code();
		}

		@AutoValue
		public abstract static class Settings
		{
			public abstract boolean animated();

			public abstract int width();

			public abstract int height();

			public abstract String format();

			public abstract String quality();

			public abstract long sizeBytes();

			public abstract long duration();

			public abstract int frames();

			public abstract String mode();

			@AutoValue.Builder
			public abstract static class SettingsBuilder
			{

			}
		}

		@AutoValue
		public abstract static class Tag
		{
			public abstract String label();

			public abstract String color();

			public abstract int priority();

			public abstract boolean visible();
		}

		@AutoValue
		public abstract static class StickerItem
		{
			public abstract long createdAt();

			@AutoValue
			public abstract static class Url
			{
				public abstract String value();
			}

			public abstract Url url();

			public abstract String label();

			public abstract Metrics metrics();

			public abstract Group group();

			@AutoValue
			public abstract static class Metrics
			{
				public abstract long downloads();

				public abstract long updatedAt();

				public abstract int rank();

				public abstract int likes();

				/**
				 * The generated equals compares this boxed score with Double.equals, so NaN equals
				 * NaN while 0.0 and -0.0 differ.
				 */
				public abstract Double score();

				public abstract boolean featured();

				@AutoValue.Builder
				public abstract static class MetricsBuilder
				{

				}
			}

			@AutoValue
			public abstract static class Group
			{
				public abstract GroupContent content();

				/**
				 * Group entries reuse the top-level Author type rather than a type nested in
				 * Group.
				 */
				public abstract ReadOnlyList<Author> entries();

				public abstract Boolean enabled();

				public abstract int position();


				@AutoValue.Builder
				public abstract static class GroupBuilder
				{
				}

				@AutoValue
				public abstract static class GroupContent
				{
					public abstract Info info();

					public abstract ReadOnlyList<Owner> owners();

					public abstract ReadOnlyList<Section> sections();

					public abstract Node tree();

					@AutoValue
					public abstract static class Info
					{
						public abstract long version();

						public abstract String title();

						public abstract String summary();
					}

					@AutoValue
					public abstract static class Owner
					{
						public abstract long ownerId();

						public abstract long joinedAt();

						public abstract String role();

						public abstract String ownerName();
					}

					@AutoValue
					public abstract static class Section
					{
						public abstract ReadOnlyList<Item> items();

						public abstract int index();

						public abstract String heading();

						@AutoValue
						public abstract static class Item
						{
							public abstract long updatedAt();

							public abstract long createdAt();

							public abstract int count();

							public abstract String title();

							public abstract String body();

							@AutoValue.Builder
							public abstract static class ItemBuilder
							{

							}
						}
					}

					@AutoValue
					public abstract static class Node
					{
						public abstract int depth();

						public abstract String key();

						public abstract String path();

						/**
						 * Each node links upward to its parent, while its children are
						 * Section.Item values rather than further nodes.
						 */
						public abstract Node parent();

						public abstract ReadOnlyList<Section.Item> children();
					}
				}
			}
		}
	}

	@AutoValue
	public abstract static class Author
	{
		public abstract String name();

		public abstract String url();
	}

	@AutoValue
	public abstract static class Archive
	{
		public abstract String checksum();

		public abstract ReadOnlyList<ArchiveEntry> entries();

		@AutoValue
		public abstract static class ArchiveEntry
		{
			public abstract String path();

			/**
			 * The generated equals and hashCode compare this array by content, so two entries
			 * holding equal bytes are equal.
			 */
			public abstract byte[] data();
		}
	}
}
